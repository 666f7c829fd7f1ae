/*
 * Shows one day's forecast outcome for a stock. The stock and a from-history flag travel in the
 * fragment arguments, and once the view exists they drive the price, the change from the previous
 * close, the share of bettors who called the move, and a correct, wrong, draw or no-forecast
 * image. Closing the card confirms the result with the service, refetches the overall state, posts
 * it on the bus, and then resets the bet screen of every StockSwipeFragment in the same fragment
 * manager.
 */
package com.cytera.asukabu.activity.stock.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseFragment;
import com.cytera.asukabu.event.AsukabuEvent;
import com.cytera.asukabu.event.StockResultEvent;
import com.cytera.asukabu.util.DateFormatter;
import com.cytera.asukabu.util.NumberFormatter;
import com.cytera.asukabu.util.SpanHelper;
import com.cytera.asukabu.dto.AsukabuDto;
import com.cytera.asukabu.dto.StockDto;
import com.cytera.asukabu.dto.StockResultDto;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ResultFragment extends BaseFragment {

    @BindView(R.id.btn_close_stock_result)
    Button mBtnCloseStockResult;

    @BindView(R.id.iv_congrats_first)
    ImageView mIvCongratFirst;

    @BindView(R.id.iv_congrats_second)
    ImageView mIvCongratSecond;

    @BindView(R.id.iv_result)
    ImageView mIvResult;

    @BindView(R.id.tv_stock_price)
    TextView mTvPrice;

    @BindView(R.id.tv_stock_previous)
    TextView mTvPrevious;

    @BindView(R.id.tv_correct_percent)
    TextView mTvCorrectPercent;

    /**
     * Set from the arguments in onViewCreated and read by the close handler for the stock id and
     * asukabuDate sent with the confirmation.
     */
    private StockDto stockDto;

    /**
     * The arguments bundle is kept by the fragment manager when it recreates the fragment, so
     * onViewCreated can always read both values back under these keys.
     */
    public static ResultFragment newInstance(StockDto stockDto, boolean isFromHistory) {
        ResultFragment resultFragment = new ResultFragment();
        Bundle args = new Bundle();
        args.putSerializable("ARGS_OBJECT", stockDto);
        args.putBoolean("ARGS_IS_FROM_HISTORY", isFromHistory);
        resultFragment.setArguments(args);
        return resultFragment;
    }

    @OnClick(R.id.btn_close_stock_result)
    public void onClickCloseStockResult() {
        // Runs the confirmation on the io scheduler and handles the reply on the main thread;
        // failures are only printed, and the card stays as it is.
        service.postResultConfirm(stockDto.stock.stockId, stockDto.asukabuDate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onResultConfirmed, Throwable::printStackTrace);
    }

    /**
     * Second step of closing, also called from StockMainResultFragment: fetches the current state,
     * and ignores its StockResultDto argument.
     */
    public void onResultConfirmed(StockResultDto stockResultDto) {
        service.asukabu()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dto -> updateStockSwipeFragments(dto), Throwable::printStackTrace);
    }

    private void updateStockSwipeFragments(AsukabuDto dto) throws Exception {
        // Posted before the loop, so subscribers get the refreshed state ahead of any per-stock
        // StockResultEvent.
        bus.post(new AsukabuEvent(dto));
        List<Fragment> fragments = getFragmentManager().getFragments();
        // Scans every fragment the manager holds; for each StockSwipeFragment, its BetFragment
        // gets showResultOrBet(false, false) and trackTomorrowTap, and its stock result is
        // re-posted if one exists.
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i) instanceof StockSwipeFragment) {
                StockSwipeFragment fragment = (StockSwipeFragment) fragments.get(i);
                BetFragment betFragment = fragment.getBetFragment();
                betFragment.showResultOrBet(false, false);
                betFragment.trackTomorrowTap();
                StockResultDto stockResult = betFragment.getStockResult();
                if (stockResult != null) {
                    bus.post(new StockResultEvent(stockResult));
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_result, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        stockDto = (StockDto) getArguments().getSerializable("ARGS_OBJECT");
        boolean isFromHistory = getArguments().getBoolean("ARGS_IS_FROM_HISTORY");
        // From history the card has no close button, so nothing can be confirmed from it; GONE
        // also frees the button's space.
        mBtnCloseStockResult.setVisibility(isFromHistory ? View.GONE : View.VISIBLE);
        if (stockDto != null) {
            renderStock(stockDto);
        }
    }

    /**
     * Fills the price rows, then picks the image by mybet.result: 1 gives the correct image with
     * the congratulation images, 2 the wrong image, and any other value, 0 included, the draw
     * icon.
     */
    private void showResult(StockDto stockDto) {
        showPrice(stockDto);
        mTvPrevious.setText(formatPreviousInfo(stockDto));
        showCorrectPercent(stockDto);

        int result = stockDto.mybet.result;
        switch (result) {
            case 1:
                mIvResult.setImageResource(R.mipmap.img_correct);
                setCongratsVisible(true);
                break;
            case 2:
                mIvResult.setImageResource(R.mipmap.img_nocorrect);
                setCongratsVisible(false);
                break;
            default:
                mIvResult.setImageResource(R.mipmap.icon_draw);
                setCongratsVisible(false);
                break;
        }
    }

    /**
     * Same price rows as showResult, but with the no-forecast image and no congratulation images,
     * whatever mybet.result holds.
     */
    private void showNoForecast(StockDto stockDto) {
        mIvResult.setImageResource(R.mipmap.img_no_forecast);
        showPrice(stockDto);
        mTvPrevious.setText(formatPreviousInfo(stockDto));
        showCorrectPercent(stockDto);
        setCongratsVisible(false);
    }

    /**
     * Colors only the percent part, from the title's length to the end: with a 10-character title
     * and a 5-character percent the range is 10 to 15, in the same color as the price.
     */
    private CharSequence formatPreviousInfo(StockDto stockDto) {
        int color = this.getPriceStyle(stockDto)[0];
        String title = getString(R.string.format_closing_price_on_the_day,
                DateFormatter.formatDefault(stockDto.previous.date));
        String percent = stockDto.getPercent();
        String spanText = title + percent;
        return SpanHelper.colorRange(color, spanText, title.length(), spanText.length());
    }

    // Returns {text color, arrow icon} for the change from the previous price.
    private int[] getPriceStyle(StockDto stockDto) {
        // The icon stays 0 when the prices are equal, and a drawable id of 0 makes
        // setCompoundDrawablesWithIntrinsicBounds draw nothing, so no arrow appears.
        int color = 0;
        int imageResource = 0;

        if (stockDto.current.price > stockDto.previous.price) {
            color = ContextCompat.getColor(getContext(), R.color.stock_green);
            imageResource = R.mipmap.icon_result_up_active;
        } else if (stockDto.current.price < stockDto.previous.price) {
            color = ContextCompat.getColor(getContext(), R.color.stock_orange);
            imageResource = R.mipmap.icon_result_down_active;
        } else if (stockDto.current.price == stockDto.previous.price) {
            color = ContextCompat.getColor(getContext(), R.color.gray_text);
        }
        return new int[]{color, imageResource};
    }

    private void setCongratsVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the images' space, so the layout does not shift between
        // outcomes.
        mIvCongratFirst.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        mIvCongratSecond.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Picks the share by the arrow from getPriceStyle: down shows the sell share, up the buy
     * share, and no arrow (equal prices) always 0%. With no bets the text is removed from the
     * layout.
     */
    private void showCorrectPercent(StockDto stockDto) {
        int imageResource = getPriceStyle(stockDto)[1];
        String percentSign = getString(R.string.percent);
        String numberOfPeople = getString(R.string.correct_betting_people);
        boolean hasBets = stockDto.bets.total() > 0;

        mTvCorrectPercent.setVisibility(hasBets ? View.VISIBLE : View.GONE);
        if (hasBets) {
            // The cast binds before the division, so this is integer division rounding down: 3
            // sells of 8 gives 300 / 8 = 37, and the buy share is 100 - 37 = 63.
            int sellPercent = (int) (stockDto.bets.sells * 100f) / stockDto.bets.total();
            int buyPercent = 100 - sellPercent;
            String percentText = "";

            switch (imageResource) {
                case 0:
                    percentText = "0" + percentSign;
                    String fullStr = numberOfPeople + percentText;
                    // The offsets start where the percent text begins and stop one before the
                    // string's end; with a 10-character label and a 3-character percent text they
                    // are 10 and 12.
                    mTvCorrectPercent.setText(SpanHelper.boldAndScaleRange(fullStr,
                            numberOfPeople,
                            2.0F,
                            fullStr.length() - percentText.length(),
                            fullStr.length() - 1));
                    break;
                case R.mipmap.icon_result_down_active:
                    percentText = sellPercent + percentSign;
                    fullStr = numberOfPeople + percentText;
                    mTvCorrectPercent.setText(SpanHelper.boldAndScaleRange(fullStr,
                            numberOfPeople,
                            2.0F,
                            fullStr.length() - percentText.length(),
                            fullStr.length() - 1));
                    break;
                case R.mipmap.icon_result_up_active:
                    percentText = buyPercent + percentSign;
                    fullStr = numberOfPeople + percentText;
                    mTvCorrectPercent.setText(SpanHelper.boldAndScaleRange(fullStr,
                            numberOfPeople,
                            2.0F,
                            fullStr.length() - percentText.length(),
                            fullStr.length() - 1));
                    break;
            }
        }

    }

    private void showPrice(StockDto stockDto) {
        int color = getPriceStyle(stockDto)[0];
        int imageResource = getPriceStyle(stockDto)[1];
        mTvPrice.setText(NumberFormatter.format(stockDto.current.price));
        mTvPrice.setTextColor(color);
        mTvPrice.setCompoundDrawablesWithIntrinsicBounds(imageResource, 0, 0, 0);
    }

    private void renderStock(StockDto stockDto) {
        // Without the bet or either quote there is nothing to compare, so the card keeps its
        // inflated state.
        if (stockDto.mybet == null || stockDto.current == null
                || stockDto.previous == null) return;
        if (stockDto.mybet.buysell != 0) {
            showResult(stockDto);
        } else {
            showNoForecast(stockDto);
        }
    }
}
