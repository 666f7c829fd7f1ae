/*
 * Shows the question summary card on the stock detail screen. The first StockDto posted on the
 * Otto bus fills it: the pick-up question or a prompt to post one, and the stock's advertisement
 * images, which rotate every five seconds when there are two or more. The ad view's tag always
 * holds the ad on display so clickAds opens its link, and the answer button opens PostQAActivity
 * either for the picked question or to post a new one for the stock. The buy button logs an event
 * and shows the activity's context menu.
 */
package com.cytera.asukabu.activity.stock.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseFragment;
import com.cytera.asukabu.activity.long_asukabu.PostQAActivity;
import com.cytera.asukabu.dto.QuestionsDto;
import com.cytera.asukabu.dto.StockDto;
import com.cytera.asukabu.util.EventTracker;
import com.cytera.asukabu.util.ImageLoader;
import com.squareup.otto.Subscribe;

/**
 * 銘柄詳細画面：質問
 *
 */
public class MainQAFragment extends BaseFragment {

    private long stockId;
    private String stockName;

    private StockDto.Advertisement[] advertisements;
    /**
     * Index of the next ad to display, not of the one currently shown.
     */
    private int adIndex;

    private QuestionsDto.Item pickUpQuestion;
    @BindView(R.id.tv_question)
    TextView tvQuestion;
    @BindView(R.id.img_ads)
    ImageView imgAds;
    @BindView(R.id.btn_answer)
    TextView btnAnswer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qa_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Only the first delivery changes the screen, guarded by stockId still being 0; later StockDto
     * posts are ignored.
     */
    @Subscribe
    public void onHasStockDto(StockDto stockDto) {
        if (stockId == 0) {
            stockId = stockDto.stock.stockId;
            stockName = stockDto.stock.name;

            if (stockDto.stock.advertisements != null && stockDto.stock.advertisements.length > 0) {
                advertisements = stockDto.stock.advertisements;
                // The tag carries the ad itself so clickAds opens the link of the image actually
                // shown.
                imgAds.setTag(advertisements[0]);
                ImageLoader.loadCircleImage(activity, imgAds, advertisements[0].imgUrl, R.dimen.image_big_size);

                // Ad 0 is already on screen, so rotation begins at index 1; with three ads the
                // display runs 0, 1, 2, 0, 1 and so on, one step every five seconds.
                adIndex = 1;
                if (advertisements.length > 1) startAdRotation();
            } else {
                // No tag is set on this path, so tapping the placeholder opens nothing.
                imgAds.setImageResource(R.drawable.noimage);
            }

            if (stockDto.pickUpQuestion != null) {
                pickUpQuestion = stockDto.pickUpQuestion;
                tvQuestion.setText(stockDto.pickUpQuestion.text);
            } else {
                tvQuestion.setText("まだ質問がありません\n質問を投稿してみよう！");
                btnAnswer.setText("質問を投稿する");
            }
        }
    }

    /**
     * The runnable reposts itself every 5000 ms while the activity exists and is not finishing;
     * once that check fails nothing reposts it and the rotation stops for good.
     */
    private void startAdRotation() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    StockDto.Advertisement ads = advertisements[adIndex++];
                    imgAds.setTag(ads);
                    ImageLoader.loadCircleImage(activity, imgAds, ads.imgUrl, R.dimen.image_big_size);
                    // Wraps after the last ad; with two ads, adIndex 1 shows ad 1, becomes 2 and
                    // resets to 0, so the next tick shows ad 0.
                    if (adIndex >= advertisements.length) adIndex = 0;
                    handler.postDelayed(this, 5000L);
                }
            }
        }, 5000L);
    }

    @OnClick(R.id.img_ads)
    void clickAds(View view) {
        // Only a view carrying an Advertisement tag opens a browser; the link is parsed into a Uri
        // and handed to an ACTION_VIEW intent.
        if (view.getTag() instanceof StockDto.Advertisement) {
            StockDto.Advertisement ads = (StockDto.Advertisement) view.getTag();
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ads.linkUrl));
            startActivity(browserIntent);
        }
    }

    /**
     * With a pick-up question this opens the answer form for it, passing its id, text, author,
     * time, stock name and need_redirect true; without one it opens a blank question form for the
     * fragment's stock id and name.
     */
    @OnClick(R.id.btn_answer)
    void clickAnswer() {
        if (pickUpQuestion != null) {
            Intent intent = new Intent(activity, PostQAActivity.class);
            intent.putExtra("question_id", pickUpQuestion.questionId);
            intent.putExtra("question", pickUpQuestion.text);
            intent.putExtra("username", pickUpQuestion.user.name);
            intent.putExtra("datetime", pickUpQuestion.postedAt);
            intent.putExtra("stock_name", pickUpQuestion.stock.name);
            intent.putExtra("need_redirect", true);
            startActivity(intent);
        } else {
            Intent intent = new Intent(activity, PostQAActivity.class);
            intent.putExtra("stock_id", stockId);
            intent.putExtra("stock_name", stockName);
            startActivity(intent);
        }
    }

    @OnClick(R.id.btn_buy_stock)
    void clickBuyStock(View view) {
        EventTracker.newEventBuilder()
                .setCategory("main_company_ui")
                .setAction("top_button")
                .setLabel("buy_stock")
                .send(activity);

        // Registering, showing and unregistering around a single call lets this button open the
        // activity's context menu for this tap only.
        activity.registerForContextMenu(view);
        view.showContextMenu();
        activity.unregisterForContextMenu(view);
    }

}
