/*
 * Shows a small screen for one stock, opened with its id, date, name and status in intent extras,
 * and lets the user vote up or down on it. A vote is sent to the service off the main thread, and
 * the screen closes whether it succeeds or fails. The close button only finishes, and the other
 * button restarts the app at the stock screen.
 */
package com.cytera.asukabu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.stock.StockActivity;
import com.cytera.asukabu.dto.BetDto;
import com.cytera.asukabu.dto.StatusCode;
import com.cytera.asukabu.util.ErrorHandler;

public class NotificationActivity extends BaseActivity {
    @BindView(R.id.tv_stock_name)
    TextView tvStockName;
    @BindView(R.id.btn_up)
    View btnUp;
    @BindView(R.id.btn_down)
    View btnDown;

    private long stockId;
    private String asukabuDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // A missing id extra gives 0 and a missing date gives null; both are sent unchanged with a
        // vote.
        stockId = getIntent().getLongExtra("key_stock_id", 0);
        asukabuDate = getIntent().getStringExtra("key_asukabu_date");
        // The name is wrapped in Japanese corner brackets; a missing name shows as the text null
        // inside them.
        tvStockName.setText(String.format("「%s」", getIntent().getStringExtra("key_stock_name")));

        int stockStatus = getIntent().getIntExtra("key_stock_status", 0);
        // For these three statuses voting is off: both buttons stop taking taps and dim to 30%
        // opacity.
        if (stockStatus == StatusCode.UNAVAILABLE.code || stockStatus == StatusCode.MARKET_OPENING.code
                || stockStatus == StatusCode.RESULT_PREPARING.code) {
            btnUp.setEnabled(false);
            btnDown.setEnabled(false);
            btnUp.setAlpha(0.3f);
            btnDown.setAlpha(0.3f);
        }
    }

    @OnClick(R.id.btn_close)
    void clickClose() {
        finish();
    }

    @OnClick(R.id.btn_go_to_app)
    void gotoApp() {
        Intent intent = new Intent(this, StockActivity.class);
        // Starts the stock screen as the only screen of a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @OnClick(R.id.btn_down)
    void clickDown() {
        // 2 means down here and 1 means up in clickUp, as sent to service.bet.
        placeBet(2);
    }

    @OnClick(R.id.btn_up)
    void clickUp() {
        placeBet(1);
    }

    private void placeBet(int direction) {
        // Both the success and the error callback dismiss the progress shown here.
        showProgress();
        service.bet(stockId, asukabuDate, direction)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onBetPlaced, this::onBetError);
    }

    public void onBetPlaced(BetDto betDto) {
        dismissProgress();
        finish();
    }

    /**
     * A failed bet shows its error before the screen closes, so it is not taken for a placed one.
     */
    public void onBetError(Throwable e) {
        dismissProgress();
        ErrorHandler.handleError(this, e);
        finish();
    }
}
