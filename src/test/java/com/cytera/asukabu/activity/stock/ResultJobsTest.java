/*
 * Builds finished forecast days on the server with play(), which bets through the api and then
 * closes the day at a price moved from the current one. The tests then check what the stock
 * screen's bet tab shows and which dialogs follow. The previous day's status, read back from the
 * api, runs through all of them. It stays 4 while a result awaits confirmation and reads 5 once
 * the popup chain or the next-day step has run. Dialogs are located by tag anywhere in the
 * fragment tree through dialogView and find, so a chain of popups can be walked one OK at a time.
 */
package com.cytera.asukabu.activity.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.cytera.asukabu.R;
import com.cytera.asukabu.dto.StockDto;
import com.cytera.asukabu.util.NumberFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 16: the result of a forecast day, its popup chain and the confirmation that opens the next day. */
@RunWith(RobolectricTestRunner.class)
public class ResultJobsTest extends StockJobsBase {

    @Test
    public void rightForecastShowsTheResultCardThenItsStampsThenTheNextDay() throws Exception {
        // A forecast of 1 followed by a close 100 above the current price makes a right forecast.
        StockDto day = play(1, 100);
        StockActivity stock = openStock();

        View bet = swipe(stock).getBetFragment().getView();
        // The result card replaces the betting layout in the bet tab.
        assertEquals(View.VISIBLE, bet.findViewById(R.id.fl_bet).getVisibility());
        assertEquals(View.GONE, bet.findViewById(R.id.rl_bet).getVisibility());
        assertEquals(R.mipmap.img_correct, drawable(bet, R.id.iv_result));
        // The shown price is the close, current plus 100, passed as a float through
        // NumberFormatter; a current price of 2000 is expected as the format of 2100.0.
        assertEquals(NumberFormatter.format((float) (day.current.price + 100)), text(bet, R.id.tv_stock_price));
        // Status 4: the result is on screen but not yet confirmed.
        assertEquals(4, api.asukabu().blockingFirst().previous.status);

        // Closing the card starts the stamp popups, each shown under the CustomDialog tag and
        // replaced in turn after its OK.
        click(bet, R.id.btn_close_stock_result);
        assertEquals("はじめての予想", text(dialogView(stock, "CustomDialog"), R.id.tv_title));
        click(dialogView(stock, "CustomDialog"), R.id.dlg_btn_positive);
        assertEquals("はじめての的中", text(dialogView(stock, "CustomDialog"), R.id.tv_title));
        click(dialogView(stock, "CustomDialog"), R.id.dlg_btn_positive);

        // After the last OK, the next day is the current one on the server.
        StockDto next = api.asukabuCurrent().blockingFirst();
        assertEquals(5, api.asukabu().blockingFirst().previous.status);
        assertEquals(View.VISIBLE, bet.findViewById(R.id.rl_bet).getVisibility());
        assertEquals(View.GONE, bet.findViewById(R.id.fl_bet).getVisibility());
        // The stock header shows the name followed by the code in full-width brackets.
        assertEquals(next.stock.name + "（" + next.stock.code + "）", text(stock.findViewById(R.id.fl_stock), R.id.tv_stock_name));
    }

    @Test
    public void wrongDrawnAndMissedForecastsShowTheirOwnCard() throws Exception {
        // A forecast of 2 on a rise of 100 is a wrong forecast.
        play(2, 100);
        View bet = swipe(openStock()).getBetFragment().getView();
        assertEquals(R.mipmap.img_nocorrect, drawable(bet, R.id.iv_result));
        // INVISIBLE, not GONE: the first-win image keeps its space but is not drawn.
        assertEquals(View.INVISIBLE, bet.findViewById(R.id.iv_congrats_first).getVisibility());
        // The regex keeps only the trailing figure and percent sign, so any label before it does
        // not affect the match.
        assertEquals("0%", text(bet, R.id.tv_correct_percent).replaceAll(".*?(\\d+%)$", "$1"));

        // A delta of 0 closes at the same price, which gives the draw image.
        play(1, 0);
        bet = swipe(openStock()).getBetFragment().getView();
        assertEquals(R.mipmap.icon_draw, drawable(bet, R.id.iv_result));

        // closeDay without a price closes a day on which nothing was bet.
        server.closeDay();
        bet = swipe(openStock()).getBetFragment().getView();
        assertEquals("no bet, no result card", View.GONE, bet.findViewById(R.id.fl_bet).getVisibility());
    }

    @Test
    public void fifthWinInARowRunsTheWholePopupChainOnceAndResumesWhereItWasLeft() throws Exception {
        // Five right forecasts in a row, each day closed before the next bet.
        for (int i = 0; i < 5; i++) {
            play(1, 100);
        }
        StockActivity stock = openStock();
        click(swipe(stock).getBetFragment().getView(), R.id.btn_close_stock_result);
        // tv_result shows the reached level followed by the level-up unit string, here level 2.
        assertEquals("2" + stock.getString(R.string.unit_level_up), text(dialogView(stock, "CustomDialog"), R.id.tv_result));
        click(dialogView(stock, "CustomDialog"), R.id.dlg_btn_positive);
        assertEquals("Lv.2到達", text(dialogView(stock, "CustomDialog"), R.id.tv_title));

        // A new screen opened before the stamp is confirmed shows that same stamp again instead of
        // starting the chain over.
        stock = openStock();
        assertEquals("a new screen resumes at the unseen stamp", "Lv.2到達", text(dialogView(stock, "CustomDialog"), R.id.tv_title));
        click(dialogView(stock, "CustomDialog"), R.id.dlg_btn_positive);
        View campaign = dialogView(stock, "CustomDialog");
        // After the level stamp comes the campaign dialog with its own message and two buttons.
        assertEquals("5勝達成おめでとうございます。記念品をお送りします。", text(campaign, R.id.dlg_message));
        assertTrue("its cancel can be tapped", campaign.findViewById(R.id.dlg_bnt_negative).isShown());
        View ok = campaign.findViewById(R.id.dlg_btn_positive);
        assertTrue("its OK can be tapped", ok.isShown());
        // Its OK starts a browser intent whose address carries the five-win suffix.
        ok.performClick();
        Intent page = settle(1500);
        assertEquals("https://www.asukabu.example/rakuten?suffix=WS3", page.getDataString());
        // Coming back with RESULT_CANCELED still lets the chain go on.
        shadowOf(stock).receiveResult(page, Activity.RESULT_CANCELED, null);
        settle(1000);

        // The chain continues with dialogs tagged win_dialog, first the streak notice.
        View streak = dialogView(stock, "win_dialog");
        assertTrue(text(streak, R.id.tv_win_content).contains("5回連続で的中しました"));
        click(streak, R.id.tv_close);
        View review = dialogView(stock, "win_dialog");
        // The last step is the review request.
        assertTrue(text(review, R.id.tv_win_content).contains("アプリの評価をお願いします"));
        click(review, R.id.tv_close);

        // Confirmation has happened once the chain ends, so the status reads 5.
        assertEquals(5, api.asukabu().blockingFirst().previous.status);
        assertNull("the chain ran to its end", find(stock.getSupportFragmentManager(), "win_dialog"));
        // A fresh screen shows no CustomDialog, so the finished chain does not replay.
        assertNull("and is not replayed", find(openStock().getSupportFragmentManager(), "CustomDialog"));
    }

    @Test
    public void aDayOpenedFromHistoryShowsItsCardWithoutNextDayOrPopups() throws Exception {
        StockDto day = play(1, 100);
        // The history extras pin the day by stock id and date, and KEY_IS_FROM_HISTORY marks the
        // screen as a look-back.
        StockActivity stock = open(new Intent(app, StockActivity.class).putExtra("key_stock_id", day.stock.stockId)
                .putExtra("key_asukabu_date", day.asukabuDate).putExtra("KEY_IS_FROM_HISTORY", true));
        View bet = swipe(stock).getBetFragment().getView();
        assertEquals(R.mipmap.img_correct, drawable(bet, R.id.iv_result));
        assertEquals(View.GONE, bet.findViewById(R.id.rl_bet).getVisibility());
        // Without the close button the popup chain cannot be started from this screen.
        assertEquals(View.GONE, bet.findViewById(R.id.btn_close_stock_result).getVisibility());
        assertNull(find(stock.getSupportFragmentManager(), "CustomDialog"));
        // Viewing from history leaves the status at 4.
        assertEquals("the result stays unconfirmed", 4, api.asukabu().blockingFirst().previous.status);
    }

    /** Bets on the current day through the server, then closes it moved by delta from the last close. */
    private StockDto play(int buysell, double delta) {
        StockDto day = api.asukabuCurrent().blockingFirst();
        // buysell is sent as is; the tests use 1 for a rise and 2 for a fall.
        api.bet(day.stock.stockId, day.asukabuDate, buysell).blockingFirst();
        // delta is added to the current price before closing; a delta of 0 makes a draw.
        server.closeDay(day.current.price + delta);
        return day;
    }

    private static int drawable(View root, int id) {
        // Robolectric's drawable shadow reports the resource id the drawable was created from, so
        // result images are compared by id.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
