/*
 * Fills a stock result card each time a StockDto arrives on the bus: dates with the bet count, the
 * user's up, down or no-forecast image, the closing price with the change from the previous close,
 * and the up and down shares of bets. Its next-day button confirms the result with the service and
 * then hands off to the ResultFragment in the fl_bet container, whose onResultConfirmed refreshes
 * the state, so that fragment must be present there when the reply arrives.
 */
package com.cytera.asukabu.activity.stock.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseFragment;
import com.cytera.asukabu.util.DateFormatter;
import com.cytera.asukabu.util.ErrorHandler;
import com.cytera.asukabu.util.NumberFormatter;
import com.cytera.asukabu.dto.StockDto;
import com.cytera.asukabu.dto.StockResultDto;
import com.squareup.otto.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class StockMainResultFragment extends BaseFragment {

    @BindView(R.id.tv_date_1)
    TextView tvDate1;
    @BindView(R.id.img_bet_result)
    ImageView imgBetResult;
    @BindView(R.id.tv_date_2)
    TextView tvDate2;
    @BindView(R.id.tv_previous_info)
    TextView tvPrevInfo;
    @BindView(R.id.tv_percent_up)
    TextView tvPercentUp;
    @BindView(R.id.tv_percent_down)
    TextView tvPercentDown;
    @BindView(R.id.btn_bet_next_day)
    View btnBetNextDay;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_result_message)
    TextView tvResultMessage;

    /**
     * Last stock received from the bus; it must be set before betNextDay runs, which reads its
     * stock id and asukabuDate.
     */
    private StockDto stockDto;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stock_main_result, container, false);
    }

    @Subscribe
    public void onAvailableStockDto(StockDto stockDto) {
        this.stockDto = stockDto;
        // The card, with its next-day button, shows only while a day's result waits for
        // confirmation; the move to the next day posts a plain stock, which hides it.
        getView().setVisibility(this.stockDto.isFromResult ? View.VISIBLE : View.GONE);
        if (this.stockDto.isFromResult) {
            btnBetNextDay.setVisibility(View.VISIBLE);
        }
        if (stockDto.current != null && stockDto.current.date != null) {
            tvDate1.setText(String.format("%s の結果 (%s人が予想しました)",
                    DateFormatter.formatDefault(stockDto.current.date),
                    NumberFormatter.format(stockDto.bets.total())));
            tvDate2.setText(String.format("%s の終値",
                    DateFormatter.formatDefault(stockDto.current.date)));
        }
        // Any buysell other than 1 or 2, including 0, shows the no-forecast image.
        if (stockDto.mybet.buysell == 1) {
            imgBetResult.setImageResource(R.drawable.expect_up);
        } else if (stockDto.mybet.buysell == 2) {
            imgBetResult.setImageResource(R.drawable.expect_down);
        } else {
            imgBetResult.setImageResource(R.drawable.expect_non);
        }
        // The price fields need the current quote (the percent too), so they are skipped without it.
        if (stockDto.current != null) {
            tvPrice.setText(NumberFormatter.format(stockDto.current.price));
            tvPrevInfo.setText(String.format("%s 終値 %s (%s)",
                    DateFormatter.formatDefault(stockDto.previous.date),
                    NumberFormatter.format(stockDto.previous.price),
                    stockDto.getPercent()));
            // Equal prices count as a drop here and get the orange label, while ResultFragment
            // colors them gray.
            if (stockDto.previous.price < stockDto.current.price) {
                tvPrevInfo.setBackgroundResource(R.drawable.bg_infor_label_green);
            } else {
                tvPrevInfo.setBackgroundResource(R.drawable.bg_infor_label_orange);
            }
        }
        if (stockDto.bets.total() > 0) {
            // Same rounding as ResultFragment: 3 sells of 8 gives 37% down and 63% up; the %% in
            // the format prints a literal percent sign.
            int percentDown = (int) (stockDto.bets.sells * 100f) / stockDto.bets.total();
            tvPercentDown.setText(String.format("%s%%", String.valueOf(percentDown)));
            tvPercentUp.setText(String.format("%s%%", String.valueOf(100 - percentDown)));
        }
    }

    @SuppressLint("CheckResult")
    @OnClick(R.id.btn_bet_next_day)
    void betNextDay() {

        // The confirmation runs on the io scheduler; failures go to ErrorHandler with the hosting
        // activity instead of being dropped.
        service.postResultConfirm(stockDto.stock.stockId, stockDto.asukabuDate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleNextDayResult,
                        error -> ErrorHandler.handleError(activity, error));
    }

    /**
     * Moves the stock screen on to the next day as the bet tab's result card does when it is
     * closed. Errors are shown.
     */
    private void handleNextDayResult(StockResultDto stockResultDto) throws Exception {
        ((ResultFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_bet)).onResultConfirmed(stockResultDto);
    }
}
