/*
 * Runs the stock screen's bet tab under Robolectric and checks the outcome through the app's own
 * API client. Each test opens StockActivity with openStock, moves to the bet tab with swipe, taps
 * with click, and reads dialogs by fragment tag with dialogView and find. settle lets queued work
 * finish and returns the next started intent, or null when there is none. The day status set with
 * server.setDayStatus decides which timer and which refusals appear. Bets read back as
 * mybet.buysell: 0 with none, 1 after an up tap, 2 after down.
 */
package com.cytera.asukabu.activity.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.cytera.asukabu.AppHost;
import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.user.SignupCaseCActivity;
import com.cytera.asukabu.dto.ShowcaseViewSetting;
import com.cytera.asukabu.dto.StockDto;
import com.cytera.asukabu.util.NumberFormatter;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.util.PrefStore.PrefKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import io.reactivex.schedulers.TestScheduler;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;

/** Jobs 14 and 15: today's stock with its tabs, betting up or down, changing a bet, the count-down, "cannot bet now". */
@RunWith(RobolectricTestRunner.class)
public class BetJobsTest extends StockJobsBase {

    /**
     * The pager opens on index 1, the second of four tabs; the loop then visits every other tab
     * and comes back to it.
     */
    @Test
    public void todaysStockOpensOnTheBetTabAmongItsTabs() throws Exception {
        StockActivity stock = openStock();
        StockDto today = api.asukabuCurrent().blockingFirst();

        ViewPager pager = stock.findViewById(R.id.view_pager);
        TabLayout tabs = stock.findViewById(R.id.tab_layout);
        assertEquals(1, pager.getCurrentItem());
        String[] titles = {"企業情報", "予想", "コメント", "チャート"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) tabs.getTabAt(i).getCustomView()).getText().toString());
        }
        // Name and code are joined with full-width parentheses, so name N with code 1234 shows as
        // N（1234）.
        assertEquals(today.stock.name + "（" + today.stock.code + "）", text(stock.findViewById(R.id.fl_stock), R.id.tv_stock_name));
        View bet = swipe(stock).getBetFragment().getView();
        // The price must equal NumberFormatter's output for the server's current price.
        assertEquals(NumberFormatter.format(today.current.price), text(bet, R.id.tv_price));
        assertEquals("0人が予想中", text(bet, R.id.tv_number_bets));
        for (int i : new int[]{0, 2, 3, 1}) {
            pager.setCurrentItem(i);
            settle(300);
        }
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * A 360 by 640 dp screen with native graphics gives real text measurement, so the line count
     * and the close button's bounds match what a phone would show.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void firstVisitsCoachingPopupShowsWholeAndClosesOnItsButton() throws Exception {
        // A new ShowcaseViewSetting makes the popup open as on a first visit; closing it must set
        // isShowedStockMainBet.
        PrefStore.putObjectForKey(app, PrefKey.OBJ_SHOWCASE, new ShowcaseViewSetting());
        StockActivity stock = openStock();
        View popup = dialogView(stock, "Coatching Dialog");
        assertEquals("あすの予想", text(popup, R.id.tv_title));
        assertEquals("the text is not cut", 3, ((TextView) popup.findViewById(R.id.tv_content)).getLineCount());
        View close = popup.findViewById(R.id.btn_close);
        assertTrue("閉じる has room", inside(close.getRootView(), close));
        AppHost.tapAt(close);
        settle(300);
        assertNull(find(stock.getSupportFragmentManager(), "Coatching Dialog"));
        assertTrue(PrefStore.getObjectForKey(app, PrefKey.OBJ_SHOWCASE, ShowcaseViewSetting.class).isShowedStockMainBet);
    }

    @Test
    public void betUpThenChangeToDownAfterConfirming() throws Exception {
        // A tap before the day and the stock have loaded places nothing.
        TestScheduler held = AppHost.holdRequests();
        StockActivity loading = (StockActivity) AppHost.launch(new Intent(app, StockActivity.class));
        swipe(loading).getBetFragment().getView().findViewById(R.id.btn_up).performClick();
        AppHost.release(held);
        settle(500);
        assertEquals(0, api.asukabuCurrent().blockingFirst().mybet.buysell);

        StockActivity stock = openStock();
        View bet = swipe(stock).getBetFragment().getView();

        // A first up bet is sent at once, counted in the bettor number and followed by an offer to
        // comment; its positive button opens PostCommentActivity for that forecast date.
        click(bet, R.id.btn_up);
        assertEquals(1, api.asukabuCurrent().blockingFirst().mybet.buysell);
        assertEquals("1人が予想中", text(bet, R.id.tv_number_bets));
        View offer = dialogView(stock, "CustomDialog");
        assertEquals("予想しました！予想の理由をコメントしてみましょう。", text(offer, R.id.dlg_message));
        offer.findViewById(R.id.dlg_btn_positive).performClick();
        Intent post = settle(500);
        assertEquals(PostCommentActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(api.asukabuCurrent().blockingFirst().asukabuDate, post.getStringExtra("key_asukabu_date"));

        // Tapping the side already chosen sends nothing, and down only asks for confirmation; the
        // negative button leaves the bet at 1.
        click(bet, R.id.btn_up);
        click(bet, R.id.btn_down);
        assertEquals("tapping the chosen side or asking to change sends nothing", 1, api.asukabuCurrent().blockingFirst().mybet.buysell);
        View ask = dialogView(stock, "CustomDialog");
        assertEquals("予想を「下がる」に変更しますか？", text(ask, R.id.dlg_message));
        click(ask, R.id.dlg_bnt_negative);
        assertEquals(1, api.asukabuCurrent().blockingFirst().mybet.buysell);

        // Confirming the change moves buysell to 2 while the bettor count stays 1, since the same
        // user's bet changed rather than a new one being added.
        click(bet, R.id.btn_down);
        click(dialogView(stock, "CustomDialog"), R.id.dlg_btn_positive);
        assertEquals(2, api.asukabuCurrent().blockingFirst().mybet.buysell);
        assertEquals("1人が予想中", text(bet, R.id.tv_number_bets));
        // settle returning null shows the change started no comment screen.
        assertNull("a changed bet offers no comment", settle(300));
    }

    @Test
    public void countDownRunsToNineOnTheForecastDayThenToHalfPastThreeWhileTheMarketIsOpen() throws Exception {
        StockActivity stock = openStock();
        View bet = swipe(stock).getBetFragment().getView();
        // Both targets fall on the server's forecast date.
        LocalDate day = LocalDate.parse(api.asukabuCurrent().blockingFirst().asukabuDate);

        assertEquals("予想の締め切りまで", text(bet, R.id.tv_timer_msg));
        assertCountDownTo(bet, day.atTime(9, 0));

        // Day status 2 brings the other message and a 15:30 target; the screen is reopened so it
        // loads the new status.
        server.setDayStatus(2);
        stock = openStock();
        bet = swipe(stock).getBetFragment().getView();
        assertEquals("予想の受付開始まで", text(bet, R.id.tv_timer_msg));
        assertCountDownTo(bet, day.atTime(15, 30));
    }

    @Test
    public void cannotBetWhileTheMarketIsOpenNorWhenTheServerRefuses() throws Exception {
        StockActivity stock = openStock();
        View bet = swipe(stock).getBetFragment().getView();
        // The status changes after the screen has loaded, so the tap still goes out and the
        // refusal comes from the server's 403.
        server.setDayStatus(2);
        click(bet, R.id.btn_up);
        assertEquals("the server's 403", "予想受付時間外", text(dialogView(stock, "CustomDialog"), R.id.dlg_title));
        click(dialogView(stock, "CustomDialog"), R.id.dlg_btn_positive);

        // Reopened under statuses 2 and 3, a down tap shows the same title; buysell 0 afterwards
        // shows no bet got through.
        for (int status : new int[]{2, 3}) {
            server.setDayStatus(status);
            stock = openStock();
            bet = swipe(stock).getBetFragment().getView();
            click(bet, R.id.btn_down);
            assertEquals("予想受付時間外", text(dialogView(stock, "CustomDialog"), R.id.dlg_title));
        }
        assertEquals(0, api.asukabuCurrent().blockingFirst().mybet.buysell);
    }

    @Test
    public void forecastPopupOpensTheAccountPage() throws Exception {
        // Init data from the server is stored first, as the splash would, before the popup is
        // opened.
        PrefStore.putObjectForKey(app, PrefKey.OBJ_INIT, api.initialize().blockingFirst());
        StockActivity stock = openStock();
        click(swipe(stock).getBetFragment().getView(), R.id.btn_buy_stock);
        View popup = dialogView(stock, "CustomDialog");
        assertEquals("口座開設のご案内", text(popup, R.id.dlg_title));
        popup.findViewById(R.id.dlg_ok).performClick();
        assertEquals("https://www.asukabu.example/account", settle(500).getDataString());
    }

    @Test
    public void forecastPopupBroughtBackWithoutItsButtonsActionsClosesAtOnce() throws Exception {
        PrefStore.putObjectForKey(app, PrefKey.OBJ_INIT, api.initialize().blockingFirst());
        StockActivity stock = openStock();
        click(swipe(stock).getBetFragment().getView(), R.id.btn_buy_stock);
        DialogFragment popup = find(stock.getSupportFragmentManager(), "CustomDialog");
        FragmentManager fm = popup.getFragmentManager();
        // as Android brings it back when the screen is made anew (a rotation): its class, arguments and saved state
        DialogFragment again = (DialogFragment) Fragment.instantiate(app, popup.getClass().getName(), popup.getArguments());
        again.setInitialSavedState(fm.saveFragmentInstanceState(popup));
        // The original is dismissed before the copy is shown under the same tag, so find can only
        // see the copy.
        popup.dismiss();
        again.show(fm, "CustomDialog");
        settle(500);
        assertNull("OK and cancel would only close it", find(stock.getSupportFragmentManager(), "CustomDialog"));
    }

    @Test
    public void anUnknownTokenSignsOutToTheStoredSignUpScreen() throws Exception {
        PrefStore.putObjectForKey(app, PrefKey.OBJ_INIT, api.initialize().blockingFirst());
        PrefStore.putObjectForKey(app, PrefKey.AUTH_TOKEN, "expired");
        // With RANDOM_SIGNUP at 2, the screen reached after sign-out is expected to be
        // SignupCaseCActivity.
        PrefStore.putInt(app, PrefKey.RANDOM_SIGNUP, 2);
        AppHost.launch(new Intent(app, StockActivity.class));
        // The server rejects the expired token; within settle(3000) the app clears AUTH_TOKEN and
        // starts a screen with key_logout set.
        Intent restart = settle(3000);
        assertTrue(restart.getBooleanExtra("key_logout", false));
        assertNull(PrefStore.getString(app, PrefKey.AUTH_TOKEN));
        // Creating a StockActivity from that intent must forward straight to the stored sign-up
        // screen.
        Robolectric.buildActivity(StockActivity.class, restart).create();
        assertEquals("the restarted screen only passes on", SignupCaseCActivity.class.getName(), settle(500).getComponent().getClassName());
    }

    /**
     * Reads HHMMSS from six digit views plus an optional hundreds-of-hours digit and converts it
     * to seconds. For example, a hidden tv_h11 with 01 30 05 gives 3600+1800+5 = 5405, and tv_h11
     * showing 1 with 20 00 00 gives 120 hours, 432000. The shown value must be within 90 seconds
     * of the time left from now to the target, allowing for the time spent loading.
     */
    private static void assertCountDownTo(View bet, LocalDateTime next) {
        StringBuilder digits = new StringBuilder();
        for (int id : new int[]{R.id.tv_h1, R.id.tv_h2, R.id.tv_m1, R.id.tv_m2, R.id.tv_s1, R.id.tv_s2}) {
            digits.append(text(bet, id));
        }
        String hundreds = bet.findViewById(R.id.tv_h11).getVisibility() == View.VISIBLE ? text(bet, R.id.tv_h11) : "0";
        long shown = (Long.parseLong(hundreds) * 100 + Long.parseLong(digits.substring(0, 2))) * 3600
                + Long.parseLong(digits.substring(2, 4)) * 60 + Long.parseLong(digits.substring(4, 6));
        long left = Duration.between(LocalDateTime.now(), next).getSeconds();
        assertTrue("shows " + digits + ", " + left + " s left", Math.abs(shown - left) < 90);
    }
}
