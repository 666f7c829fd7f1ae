/*
 * Drives the daily stock up/down prediction screen. StockSwipeFragment, or the event bus, delivers
 * the day's AsukabuDto and a StockDto or StockResultDto, and bindStock draws price, vote split,
 * previous close and button states from it. Up/down taps send service.bet, and onBetLoaded redraws
 * from the returned BetDto. A one-second Timer advances currentTime, which startCountDown seeds,
 * and draws the countdown to the next status change. When that moment is reached, the tick asks
 * the parent to reload the day. The fields stock, screenName and pendingTrack link drawing to
 * analytics: updateBetButtons and showResultOrBet pick the screen name, and trackScreen reports it
 * once a stock is bound.
 */
package com.cytera.asukabu.activity.stock.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseFragment;
import com.cytera.asukabu.activity.stock.PostCommentActivity;
import com.cytera.asukabu.dto.AsukabuDto;
import com.cytera.asukabu.dto.BetDto;
import com.cytera.asukabu.dto.BetStatusCode;
import com.cytera.asukabu.dto.InitializeDto;
import com.cytera.asukabu.dto.StatusCode;
import com.cytera.asukabu.dto.StockDto;
import com.cytera.asukabu.dto.StockResultDto;
import com.cytera.asukabu.event.AsukabuEvent;
import com.cytera.asukabu.event.StockEvent;
import com.cytera.asukabu.event.TripleIntEvent;
import com.cytera.asukabu.util.AnalyticsTracker;
import com.cytera.asukabu.util.AppsFlyerTracker;
import com.cytera.asukabu.util.DateFormatter;
import com.cytera.asukabu.util.ErrorHandler;
import com.cytera.asukabu.util.EventTracker;
import com.cytera.asukabu.util.NumberFormatter;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.util.SpanHelper;
import com.cytera.asukabu.view.CircleGraphView;
import com.cytera.asukabu.view.CountDownView;
import com.cytera.asukabu.view.CustomDialogTradeReal;
import com.cytera.asukabu.view.CustomDialogWhite;
import com.cytera.asukabu.view.CustomDialogWhiteNoTitle;
import com.squareup.otto.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as all three StockSwipeFragment callbacks, and the as*Listener methods at the end hand
 * back this same instance typed as each interface.
 */
public class BetFragment extends BaseFragment implements StockSwipeFragment.AsukabuCallback, StockSwipeFragment.StockCallback, StockSwipeFragment.ResultCallback{

    @BindView(R.id.tv_current_date) TextView tvCurrentDate;
    @BindView(R.id.tv_number_bets) TextView tvNumberBets;
    @BindView(R.id.tv_percent_down) TextView tvPercentDown;
    @BindView(R.id.tv_percent_up) TextView tvPercentUp;
    @BindView(R.id.tv_price) TextView tvPrice;
    @BindView(R.id.tv_previous_info) TextView tvPrevInfo;
    @BindView(R.id.graph_chart) CircleGraphView circleGraphView;
    @BindView(R.id.count_down_view) CountDownView countDownViewer;
    @BindView(R.id.btn_down) View btnDown;
    @BindView(R.id.btn_up) View btnUp;
    @BindView(R.id.rl_chart) RelativeLayout mRlChart;
    @BindView(R.id.rl_bet) RelativeLayout mRlBet;
    @BindView(R.id.fl_bet) FrameLayout mFlBet;

    /**
     * Replaced whole by bindStock and patched (mybet, bets) by onBetLoaded; most methods
     * dereference it and its mybet without a null check once it is set.
     */
    private StockDto stock;
    /**
     * Set only by showStockResult; while non-null, showResultOrBet builds ResultFragment from it
     * instead of stock.
     */
    private StockResultDto stockResult;
    /**
     * Its current.status decides whether taps are refused and which target time updateTimer counts
     * down to.
     */
    private AsukabuDto asukabu;
    /**
     * Seeded from the server time in startCountDown and then advanced one second per tick instead
     * of being read from the device clock.
     */
    private Calendar currentTime;
    /**
     * Daemon timer so it never keeps the process alive; cancelled in onStop and before
     * rescheduling in startCountDown.
     */
    private Timer timer;
    /**
     * Reloaded from PrefStore on every showLpPopup, and read again later by the open button's
     * listener.
     */
    private InitializeDto initData;

    /**
     * Marks a screen view that still has to be sent; bindStock calls trackScreen while it is set.
     */
    private boolean pendingTrack = false;
    /**
     * Empty means no screen name has been chosen yet, and trackScreen then defers instead of
     * sending.
     */
    private String screenName = "";

    /**
     * Direction 1 is up (rise); the guard refuses taps while the day's status is one of the two
     * closed codes.
     */
    @OnClick(R.id.btn_up)
    void clickBetUp() {
        // Nothing to bet on until the day and the stock have loaded.
        if (asukabu == null || stock == null) {
            return;
        }
        // off: 市場開場中、市場クローズ待機中
        if (asukabu.current.status == StatusCode.MARKET_OPENING.code ||
                asukabu.current.status == StatusCode.RESULT_PREPARING.code) {
            showCannotBetDialog();
        } else {
            // A tap on the side already chosen does nothing; no bet (0) or the other side (2) goes
            // to placeBet, which asks before changing an existing bet.
            if (stock.mybet.buysell != 1) {
                timber.log.Timber.w(String.valueOf(stock.mybet.buysell));
                placeBet(1);
            }
        }
    }

    /**
     * Mirror of clickBetUp with direction 2 (fall).
     */
    @OnClick(R.id.btn_down)
    void clickBetDown() {
        // Nothing to bet on until the day and the stock have loaded.
        if (asukabu == null || stock == null) {
            return;
        }
        // off: 市場開場中、市場クローズ待機中
        if (asukabu.current.status == StatusCode.MARKET_OPENING.code ||
                asukabu.current.status == StatusCode.RESULT_PREPARING.code) {
            showCannotBetDialog();
        } else {
            // A repeated tap on the already chosen down side is ignored; 0 or 1 goes on to
            // placeBet.
            if (stock.mybet.buysell != 2) {
                timber.log.Timber.w(String.valueOf(stock.mybet.buysell));
                placeBet(2);
            }
        }
    }

    /**
     * Opens the promotional popup built from the stored initialization data.
     */
    @OnClick(R.id.btn_buy_stock)
    void clickBuyStock(View view) {
        showLpPopup();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bet, container, false);
    }

    /**
     * Success path of service.bet, delivered on the main thread.
     */
    public void onBetLoaded(BetDto bet) {
        // dismissProgress runs even when the fragment is detached, before the early return.
        dismissProgress();

        if (isDetached()) {
            return;
        }

        // Share of sell votes as a whole percent, truncated: sells 30 of total 120 gives 3000 /
        // 120 = 25, so down shows 25% and up shows 75%.
        int percent = (int) (bet.bets.sells * 100.0F) / bet.bets.total();
        circleGraphView.setPercent(percent);
        showPercentages(percent + "%", (100 - percent) + "%");
        // Runs before stock.mybet is overwritten, so the comment prompt checks the bet held before
        // this request, showing only after a first bet.
        showPostCommentDialog(bet);
        stock.mybet = bet.mybet;
        stock.bets = bet.bets;
        showPreviousInfo(stock);

        if (bet.bets != null) {
            showBetCount(bet.bets.total());
        }

        // Sets screenName from the new bet before trackScreen reads it.
        updateBetButtons();

        trackScreen();
    }

    /**
     * Error path of service.bet; an HTTP 403 is shown as the same "cannot bet" dialog the buttons
     * use, and any other failure goes to ErrorHandler.
     */
    public void onBetError(Throwable throwable) {
        dismissProgress();

        if (throwable instanceof HttpException
                && ((HttpException) throwable).response().code() == 403) {
            showCannotBetDialog();
        } else {
            ErrorHandler.handleError(activity, throwable);
        }
    }

    /**
     * Called by the parent with a freshly loaded day; re-seeds the local clock and restarts
     * ticking.
     */
    @Override
    public void startCountDown(AsukabuDto dto) {
        this.asukabu = dto;
        currentTime = DateFormatter.toCalendarFromDateTime(dto.currentTime);
        try{
            // Cancelling first keeps a single timer ticking, so currentTime is not advanced twice
            // per second.
            if (timer != null){
                timer.cancel();
                timer = null;
            }
            timer = new Timer(true);
            // Fires at once and then every 1000 ms on the timer thread; view work is posted to the
            // UI thread, and ticks are skipped while no activity is attached.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateTimer(asukabu);

                            }
                        });
                    }
                }
            }, 0L, 1000L);
        }catch (Exception e){}

    }

    /**
     * Stops ticks while the fragment is not visible; the field keeps the cancelled timer.
     */
    @Override
    public void onStop() {
        if (timer != null) {
            timer.cancel();
        }

        super.onStop();
    }

    /**
     * Resumes ticking only when a day is already known; currentTime keeps the value reached at the
     * last tick before onStop.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (asukabu != null) {
            timer = new Timer(true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateTimer(asukabu);
                            }
                        });
                    }
                }
            }, 0L, 1000L);
        }
    }

    /**
     * Sends an AppsFlyer click_bet event on the very first bet only, then clears IS_FIRST_BET;
     * IS_BETTED is set on every call, before any request.
     */
    private void placeBet(int direction) {
        if(PrefStore.getBoolean(getContext(), PrefStore.PrefKey.IS_FIRST_BET)) {
            PrefStore.putObjectForKey(getContext(), PrefStore.PrefKey.IS_FIRST_BET, false);
            HashMap<String, Object> eventValues = new HashMap<>();
            eventValues.put("action_page", "bet");
            eventValues.put("tap_area", "button");
            if(direction == 1) {
                //buy
                eventValues.put("bet_buy", true);
            } else {
                //sell
                eventValues.put("bet_sell", true);
            }
            AppsFlyerTracker.trackEvent(getContext(), "click_bet", eventValues);
        }
        //購入済フラグtrue
        PrefStore.putObjectForKey(getContext(), PrefStore.PrefKey.IS_BETTED, true);

        // A non-zero buysell means a bet exists, so a change goes through a confirmation dialog
        // whose OK runs placeBetAfterConfirm.
        if (stock != null && stock.mybet != null && stock.mybet.buysell != 0) { // already bet
            String dialogMsg = (direction == 1) ?
                    getString(R.string.dialog_msg_change_bet_to_up) : getString(R.string.dialog_msg_change_bet_to_down);

            CustomDialogWhiteNoTitle.DialogButton buttonOk = new CustomDialogWhiteNoTitle.DialogButton(
                    getString(R.string.dialog_btn_ok),
                    (dialog, which) -> placeBetAfterConfirm(direction, dialog, which)
            );

            CustomDialogWhiteNoTitle.DialogButton buttonCancel = new CustomDialogWhiteNoTitle.DialogButton(
                    getString(R.string.dialog_btn_cancel),
                    (dialog, which) -> dismissDialog(dialog, which)
            );

            activity.showWhiteNoTitleDialog(dialogMsg, buttonOk, buttonCancel, getFragmentManager());
        } else if (stock != null && stock.stock != null) {
            showProgress();
            HashMap<String, String> props = new HashMap<>();
            AnalyticsTracker.trackAction(getContext(), (direction == 1) ? "rise_tap" : "fall_tap", getScreenName(), props);

            // Runs on the io scheduler, and the result comes back on the main thread to
            // onBetLoaded or onBetError, both of which dismiss the progress shown above.
            service.bet(
                    stock.stock.stockId,
                    stock.asukabuDate,
                    direction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBetLoaded, this::onBetError);
        }
    }

    /**
     * Confirmed-change path; repeats the tap tracking and request of the direct path in placeBet.
     */
    private void placeBetAfterConfirm(int direction, DialogInterface dialog, int which) {
        HashMap<String, String> props = new HashMap<>();
        AnalyticsTracker.trackAction(getContext(), (direction == 1) ? "rise_tap" : "fall_tap", getScreenName(), props);
        showProgress();
        service.bet(
                stock.stock.stockId,
                stock.asukabuDate,
                direction)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onBetLoaded, this::onBetError);
    }

    /**
     * Dismisses the activity's shared white no-title dialog instead of the dialog passed in.
     */
    private void dismissDialog(DialogInterface dialog, int which) {
        activity.whiteNoTitleDialog.dismiss();
    }

    @Override
    public void onStockLoaded(StockDto dto) {
        bindStock(dto);
    }

    /**
     * Stored before binding so that showResultOrBet, reached through bindStock, builds the result
     * view from this object.
     */
    @Override
    public void showStockResult(StockResultDto dto) {
        this.stockResult = dto;
        bindStock(stockResult);
    }

    /**
     * Otto subscriber: keeps the posted day, then fetches the current stock; a failed fetch is
     * only printed.
     */
    @Subscribe
    public void getAsukabuDto(AsukabuEvent event) {
        asukabu = event.getAsukabu();

        service.asukabuCurrent()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((stockDto) -> postStockEvent(stockDto), Throwable::printStackTrace);
    }

    /**
     * Rebroadcasts the stock on the bus for other subscribers, then draws it here.
     */
    private void postStockEvent(StockDto stockDto) throws Exception {
        bus.post(new StockEvent(stockDto));
        bindStock(stockDto);
    }

    /**
     * Title, button text, image and link all come from lpPopup in the InitializeDto stored in
     * PrefStore.
     */
    private void showLpPopup() {
        initData = PrefStore.getObjectForKey(getContext(), PrefStore.PrefKey.OBJ_INIT, InitializeDto.class);
        // The open button logs to AppsFlyer and EventTracker, then opens the link with an
        // ACTION_VIEW intent, normally in a browser.
        CustomDialogTradeReal.ButtonOption btnOpen = new CustomDialogTradeReal.ButtonOption(initData.lpPopup.textButton,
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HashMap<String, Object> eventValues = new HashMap<>();
                eventValues.put("forecast_alert", initData.lpPopup.redirectLink);
                AppsFlyerTracker.trackEvent(getContext(), "forecast_alert", eventValues);

                EventTracker.newEventBuilder()
                        .setCategory("popup_LP")
                        .setAction("popup_LP")
                        .setLabel(" ")
                        .send(getContext());

                //ブラウザ起動
                Uri uri = Uri.parse(initData.lpPopup.redirectLink);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        // Closes through the activity's shared trade dialog field.
        CustomDialogTradeReal.ButtonOption btnClose = new CustomDialogTradeReal.ButtonOption( getString(R.string.dialog_btn_close),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.tradeDialog.dismiss();
                    }
                });

        activity.showTradeDialog(initData.lpPopup.title, btnOpen, btnClose, getFragmentManager(), initData.lpPopup.imageUrl);
    }

    public StockResultDto getStockResult() {
        return stockResult;
    }

    /**
     * Receives hours, minutes and seconds; hours may exceed 23, see updateTimer.
     */
    public void updateCountDown(TripleIntEvent event) {
        countDownViewer.updateTime(event.first, event.second, event.third);
    }

    /**
     * A null dto is ignored and the previous stock stays on screen.
     */
    public void bindStock(StockDto dto) {
        timber.log.Timber.v("onStockDtoAvailable(\n" +
                "dto = " + dto);

        if (dto == null) return;

        stock = dto;
        int sells = stock.bets.sells;
        int buys = stock.bets.buys;
        int percent = 0;
        // The guard keeps percent at 0 when nobody has voted, avoiding a division by zero.
        if (stock.bets.total() > 0)
            percent = (int) (sells * 100.0F) / stock.bets.total();

        if (sells == 0 && buys == 0)//投資家情報 1件未満の場合
            circleGraphView.setPercent(-1);
        else
            circleGraphView.setPercent(percent);

        // Down shows the sell percent and up shows the rest, except with no votes, where both read
        // 0%: sells 0 and buys 5 gives 0% and 100%.
        showPercentages(percent + "%", (sells == 0 && buys == 0) ? "0%" : (100 - percent) + "%");

        if (stock.bets != null) {
            showBetCount(stock.bets.total());
        }

        // The typeface is loaded from assets again on every bind.
        Typeface font = Typeface.createFromAsset(getResources().getAssets(),"fonts/HelveticaNeueUltraLight.otf");
        tvPrice.setTypeface(font);
        tvPrice.setText(NumberFormatter.format(stock.current.price));
        tvCurrentDate.setText(String.format(getString(R.string.format_current_date), DateFormatter.formatDefault(stock.current.date)));
        showPreviousInfo(stock);
        updateBetButtons();
        // Runs after updateBetButtons, so a result screen name replaces the anticipate name chosen
        // there.
        showResultOrBet(stock.isFromResult, stock.isFromHistory);

        // A view deferred for lack of data, or marked by showResultOrBet, is reported now that a
        // stock is bound.
        if ( pendingTrack ) {
            trackScreen();
        }
    }

    private void showBetCount(int number) {
        tvNumberBets.setText(getString(R.string.format_betting_people_number, NumberFormatter.format(number)));
    }

    /**
     * The message is three strings joined, and the middle one is highlighted in red_lighter.
     */
    private void showCannotBetDialog() {
        String message1 = getString(R.string.dialog_msg_can_not_bet_first);
        String message2 = getString(R.string.dialog_msg_can_not_bet_second);
        String message3 = getString(R.string.dialog_msg_can_not_bet_third);
        int color =  ContextCompat.getColor(getContext(), R.color.red_lighter);
        String message = message1 + message2 + message3;

        CustomDialogWhite.ButtonOption buttonClose = new CustomDialogWhite.ButtonOption(
                getString(R.string.dialog_btn_close),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.whiteDialog.dismiss();
                        }
                    });

        activity.showWhiteDialog(
                getString(R.string.dialog_title_can_not_bet),
                SpanHelper.highlightSubstring(message, message2, color),
                buttonClose, null, getFragmentManager());
    }

    /**
     * Write opens PostCommentActivity for the bet's stock and day, and close dismisses only this
     * dialog.
     */
    private void showPostCommentDialog(BetDto bet) {
        if (activity == null) return;
        DialogInterface.OnClickListener close = (dialog, which) -> closeDialog(dialog, which);
        DialogInterface.OnClickListener write = (dialog, which) -> openPostComment(bet, dialog, which);
        CustomDialogWhiteNoTitle.DialogButton dialogButtonClose = new CustomDialogWhiteNoTitle.DialogButton(
                getString(R.string.dialog_btn_close), close);
        CustomDialogWhiteNoTitle.DialogButton dialogButtonWrite = new CustomDialogWhiteNoTitle.DialogButton(
                getString(R.string.dialog_btn_to_write), write);

        //buysell == 0の場合(最初の購入時のみ)、コメントダイアログを表示する
        if (stock.mybet.buysell == 0) {
            activity.showWhiteNoTitleDialog(getString(R.string.dialog_msg_post_comment), dialogButtonWrite, dialogButtonClose, getFragmentManager());
        }
    }

    private static void closeDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Stock id and day come from the bet response, not from the bound stock.
     */
    private void openPostComment(BetDto bet, DialogInterface dialog, int which) {
        Intent intent = new Intent(getActivity(), PostCommentActivity.class);
        intent.putExtra("key_stock_id", bet.stockId);
        intent.putExtra("key_asukabu_date", bet.asukabuDate);
        startActivity(intent);
    }

    /**
     * ResultFragment is placed in fl_bet on every call, but the frame is visible only for a result
     * or history, when the bet and chart layouts are hidden.
     */
    public void showResultOrBet(boolean isResult, boolean isHistory) {
        activity.replaceFragment(ResultFragment.newInstance(stockResult == null ? stock : stockResult, isHistory), R.id.fl_bet, false);

        mRlBet.setVisibility((isResult || isHistory) ? View.GONE : View.VISIBLE);
        mRlChart.setVisibility((isResult || isHistory) ? View.GONE : View.VISIBLE);
        mFlBet.setVisibility((isResult || isHistory) ? View.VISIBLE : View.GONE);

        // History views never change screenName or pendingTrack.
        if (isHistory) return;
        if (isResult) {
            // On the result path stockResult must already be set; WIN, LOSE and NONE map to their
            // own screen names and any other outcome clears the name.
            if (stockResult.mybet.result == BetStatusCode.WIN.code) {
                screenName = "home_result_correct";
            } else if (stockResult.mybet.result == BetStatusCode.LOSE.code) {
                screenName = "home_result_incorrect";
            } else if (stockResult.mybet.result == BetStatusCode.NONE.code) {
                screenName = "home_result_none";
            } else {
                screenName = "";
            }
        }

        // Any name left non-empty here, including the one updateBetButtons chose, marks a screen
        // view as pending.
        if (!screenName.isEmpty()) {
            pendingTrack = true;
        }
    }

    /**
     * An existing bet outranks the status check: its button stays highlighted even when betting is
     * closed; with no bet, the three closed statuses disable both buttons.
     */
    private void updateBetButtons() {
        if (stock.mybet.buysell == 1) {
            btnUp.setBackgroundResource(R.mipmap.btn_up_active);
            btnDown.setBackgroundResource(R.mipmap.btn_down);
            screenName = "home_anticipate_in";
        } else if (stock.mybet.buysell == 2) {
            btnUp.setBackgroundResource(R.mipmap.btn_up);
            btnDown.setBackgroundResource(R.mipmap.btn_down_active);
            screenName = "home_anticipate_in";
        } else if (stock.status == StatusCode.UNAVAILABLE.code //予想可能時間外
                || stock.status == StatusCode.MARKET_OPENING.code //市場開場中
                || stock.status == StatusCode.RESULT_PREPARING.code //市場クローズ待機中
                ) {
            btnUp.setBackgroundResource(R.mipmap.btn_up_disable);
            btnDown.setBackgroundResource(R.mipmap.btn_down_disable);
            screenName = "home_anticipate_offhour";
        } else {
            btnUp.setBackgroundResource(R.mipmap.btn_up);
            btnDown.setBackgroundResource(R.mipmap.btn_down);
            screenName = "home_anticipate";

        }

        timber.log.Timber.v("currentScreenName = " + screenName);
    }

    /**
     * Shows the previous date, the previous price and the percent from dto.getPercent.
     */
    private void showPreviousInfo(StockDto dto) {
        tvPrevInfo.setText(getString(R.string.format_previous_info,
            DateFormatter.formatDefault(dto.previous.date),
            NumberFormatter.format(dto.previous.price),
            dto.getPercent()));
    }

    private void showPercentages(String down, String up) {
        String downText = getString(R.string.btn_down);
        String upText = getString(R.string.btn_up);
        String downAll = downText + "\n" + down;
        String upAll = upText + "\n" + up;

        // Bold runs from the label's length to the total length minus one: a 2-character label
        // with "25%" makes 6 characters and passes 2 and 5.
        tvPercentDown.setText(SpanHelper.boldRange(downAll, downText.length(), downAll.length() - 1));
        tvPercentUp.setText(SpanHelper.boldRange(upAll, upText.length(), upAll.length() - 1));
    }

    /**
     * カウントダウンを更新
     * updateTimer() は1秒間隔で発動しているので何か重い処理が入ると
     * レスポンスが悪くなる可能性あり
     */
    private void updateTimer(AsukabuDto dto) {
        // Skips the tick once detached, since getString below needs a context.
        if (getContext() == null) return;

        // Assumes one tick per second; the displayed time depends on ticks arriving on schedule.
        currentTime.add(Calendar.SECOND, 1);

        // Target is the day's asukabuDate with the hour set by status: 0 targets 15:00 and 1
        // targets 9:00, both able to bet; 2 and 3 target 15:30, unable to bet; any other status
        // keeps the parsed date and an empty message.
        Calendar nextTime = DateFormatter.toCalendarFromDate(dto.current.asukabuDate);
        String timerMessage = "";

        switch (dto.current.status) {
            case 0:
                nextTime.set(Calendar.HOUR_OF_DAY, 15);
                timerMessage = getString(R.string.timer_able_to_bet);
                break;
            case 1:
                nextTime.set(Calendar.HOUR_OF_DAY, 9);
                timerMessage = getString(R.string.timer_able_to_bet);
                break;
            case 2:
            case 3:
                nextTime.set(Calendar.HOUR_OF_DAY, 15);
                nextTime.set(Calendar.MINUTE, 30);
                timerMessage = getString(R.string.timer_can_not_bet);
                break;
        }

        countDownViewer.setTimerMsg(timerMessage);

        // 次の状態遷移時刻に達した場合はDtoを更新
        long duration = nextTime.getTimeInMillis() - currentTime.getTimeInMillis();
        // Within 10 ms of the next status change, or past it, the parent reloads AsukabuDto
        // through service.asukabu(); a time already past is not drawn.
        if (duration < 10) {
            // The reloaded day goes to parent.onAsukabuLoaded, and failures go to
            // parent.handleAuthError; this repeats on each tick while the target stays in the
            // past.
            final StockSwipeFragment parent = (StockSwipeFragment) getParentFragment();
            if (parent != null) {
                service.asukabu()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(parent::onAsukabuLoaded, parent::handleAuthError);
            }
        }
        if (duration <= 0) {
            return;
        }

        // Milliseconds are truncated to whole seconds.
        duration = duration / 1000;
        int second = (int) duration % 60;
        int minute = (int) ((duration / 60) % 60);
        // Hours include whole days: 93784 s gives 4 seconds, 3 minutes, and 2 + 1 × 24 = 26 hours.
        int hour = (int) ((duration / (60 * 60)) % 24) + (int) (duration / (24 * 60 * 60)) * 24;
        updateCountDown(new TripleIntEvent(hour, minute, second));
    }

    /**
     * History views are never tracked, and with no stock nothing is sent or deferred.
     */
    public void trackScreen() {
        if (stock == null || stock.isFromHistory) { // null while loading
            return;
        }

        String currentScreenName = getScreenName();
        // An empty name defers the view, which bindStock then retries on the next bind.
        if (stock == null || currentScreenName.isEmpty()) {
            pendingTrack = true;
            return;
        }

        pendingTrack = false;
        Map<String, String> props = new HashMap<>();

        // Bet-in and correct/incorrect results report fall when buysell is 2 and rise otherwise; a
        // none result reports none, and other names send no condition.
        switch (currentScreenName) {
            case "home_anticipate_in" :
                // fall through
            case "home_result_correct" :
                // fall through
            case "home_result_incorrect" :
                props.put("anticipate_condition", (stock.mybet.buysell == 2) ? "fall" : "rise");
                break;
            case "home_result_none" :
                props.put("anticipate_condition", "none");
                break;
        }

        props.put("category", "home");
        props.put("page_detail", currentScreenName);
        // Requires stock.stock to be present for the code and name.
        props.put("stock_code", String.valueOf(stock.stock.code));
        props.put("stock_name", stock.stock.name);

        AnalyticsTracker.trackState(getContext(), currentScreenName, props);
    }

    /**
     * Reports the tap under whatever screen name is current.
     */
    public void trackTomorrowTap() {
        HashMap<String, String> props = new HashMap<>();
        AnalyticsTracker.trackAction(getContext(), "tomorrow_tap", getScreenName(), props);
    }

    /**
     * Returns the name last chosen by updateBetButtons or showResultOrBet; it is empty until one
     * of them runs.
     */
    @Override
    public String getScreenName() {
        return this.screenName;
    }

    public StockSwipeFragment.AsukabuCallback asAsukabuListener() {
        return BetFragment.this;
    }

    public StockSwipeFragment.StockCallback asStockListener() {
        return BetFragment.this;
    }

    public StockSwipeFragment.ResultCallback asStockResultListener() {
        return BetFragment.this;
    }
}
