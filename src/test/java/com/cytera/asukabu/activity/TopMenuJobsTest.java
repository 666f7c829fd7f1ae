/*
 * Checks under Robolectric that the bottom menu of each top screen starts the right screen, that
 * the top message ticker runs on each screen, and when the school badge shows. setUp starts the
 * ApiServer, signs a user in through PrefStore and stores the initialize reply as OBJ_INIT, so
 * every screen launched later finds these prefs in place. The looper is paused, so posted work
 * only runs when the tests drive it: awaitTicker advances it in 50 ms steps until the ticker shows
 * a text, and idle runs what a click posted. tearDown stops the server after each test.
 */
package com.cytera.asukabu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cytera.asukabu.AppHost;
import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.akschool.SchoolActivity;
import com.cytera.asukabu.activity.message_room.ChannelActivity;
import com.cytera.asukabu.activity.stock.StockActivity;
import com.cytera.asukabu.activity.user.ProfileActivity;
import com.cytera.asukabu.activity.voice.CommentsActivity;
import com.cytera.asukabu.dto.InitializeDto;
import com.cytera.asukabu.service.ApiClientFactory;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.util.PrefStore.PrefKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import io.reactivex.schedulers.TestScheduler;

import stubserver.ApiServer;

/** Job 7: the bottom menu and the top message ticker with the school badge, on every top screen. */
@RunWith(RobolectricTestRunner.class)
public class TopMenuJobsTest {

    /**
     * The ticker's two messages; waiting for FIRST, SECOND, then FIRST again checks that it shows
     * them in turn and comes back to the first.
     */
    private static final String FIRST = "あすかぶへようこそ！毎日の株価を予想しましょう。";
    private static final String SECOND = "掲示板で他のユーザーと交流できます。";

    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;
    /**
     * Kept as a field so the badge test can change its account-opening flag and store it again.
     */
    private InitializeDto init;

    @Before
    public void setUp() {
        server = ApiServer.start();
        AppHost.startDevice();
        long id = server.addUser("taro", "taro@example.com", "secret");
        // The user id and token are stored before initialize is called, so that request and every
        // screen launched later act as this user.
        PrefStore.putObjectForKey(app, PrefKey.USER_ID, id);
        PrefStore.putObjectForKey(app, PrefKey.AUTH_TOKEN, server.issueToken(id));
        // What the splash stores before any top screen opens.
        init = ApiClientFactory.createAsukabuService(app).initialize().blockingFirst();
        PrefStore.putObjectForKey(app, PrefKey.OBJ_INIT, init);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void menuOpensEachTopScreenWhereTheTickerRuns() throws Exception {
        Activity screen = AppHost.launch(new Intent(app, StockActivity.class));
        awaitTicker(screen, FIRST);
        awaitTicker(screen, SECOND);
        awaitTicker(screen, FIRST);

        // Each row pairs a menu view id with the Activity its click must start; the list ends with
        // menu_stock, so the walk finishes back on the stock screen.
        Object[][] tabs = {{R.id.menu_comments, CommentsActivity.class}, {R.id.menu_profile, ProfileActivity.class},
                {R.id.menu_thread_board, ChannelActivity.class}, {R.id.menu_akschool, SchoolActivity.class},
                {R.id.menu_stock, StockActivity.class}};
        for (Object[] tab : tabs) {
            assertTrue(screen.findViewById((int) tab[0]).isEnabled());
            screen.findViewById((int) tab[0]).performClick();
            idle();
            // Read only after idle, because the start happens in work that the click posted.
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(((Class<?>) tab[1]).getName(), next.getComponent().getClassName());
            // The flag is tested as a bit mask, so other flags on the intent don't matter.
            assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            // The next tab is clicked on this new screen, so each screen's menu is tested once.
            screen = AppHost.launch(next);
            assertFalse("own tab stays off", screen.findViewById((int) tab[0]).isEnabled());
            awaitTicker(screen, FIRST);
        }

        // Left for another screen before its messages come: the ticker behind stays still.
        TestScheduler held = AppHost.holdRequests();
        Activity left = AppHost.launch(new Intent(app, CommentsActivity.class));
        AppHost.launch(new Intent(app, ChannelActivity.class));
        AppHost.release(held);
        // Ten seconds of looper time give the left screen's ticker every chance to change its text
        // once the replies come.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("", ((TextView) left.findViewById(R.id.tv_top_message)).getText().toString());
    }

    @Test
    public void schoolBadgeShowsUntilTheSchoolTabIsOpened() throws Exception {
        // A new school version (stored by the splash).
        PrefStore.putBoolean(app, PrefKey.IS_SHOW_SCHOOL_BADGE, true);
        Activity stock = AppHost.launch(new Intent(app, StockActivity.class));
        assertEquals(View.VISIBLE, stock.findViewById(R.id.tv_school_badge).getVisibility());
        stock.findViewById(R.id.menu_akschool).performClick();
        idle();
        // The badge must be gone both on the school screen and on a stock screen opened after it,
        // so opening the tab clears the stored state.
        Activity school = AppHost.launch(shadowOf(app).getNextStartedActivity());
        assertEquals(View.GONE, school.findViewById(R.id.tv_school_badge).getVisibility());
        assertEquals(View.GONE, AppHost.launch(new Intent(app, StockActivity.class)).findViewById(R.id.tv_school_badge).getVisibility());

        // An account opening requested and its school dialog not yet shown: badge until the school tab is opened.
        init.rakutenRequested = 1;
        PrefStore.putObjectForKey(app, PrefKey.OBJ_INIT, init);
        PrefStore.putBoolean(app, PrefKey.RAKUTEN_REQUESTED, true);
        stock = AppHost.launch(new Intent(app, StockActivity.class));
        assertEquals(View.VISIBLE, stock.findViewById(R.id.tv_school_badge).getVisibility());
        stock.findViewById(R.id.menu_akschool).performClick();
        // The school screen is not launched in this case; the click on the tab alone must clear
        // the badge for the next stock screen.
        idle();
        assertEquals(View.GONE, AppHost.launch(new Intent(app, StockActivity.class)).findViewById(R.id.tv_school_badge).getVisibility());
    }

    /**
     * Polls at most 400 times, each pass advancing the looper 50 ms and sleeping 5 ms of real time
     * for background replies: up to 20 s of looper time. The final assert fails with the last text
     * shown.
     */
    private static void awaitTicker(Activity screen, String text) throws Exception {
        TextView ticker = screen.findViewById(R.id.tv_top_message);
        for (int i = 0; i < 400 && !text.equals(ticker.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        assertEquals(text, ticker.getText().toString());
    }

    /** Runs what the click posted (ButterKnife takes the next click only after that). */
    private static void idle() {
        // Runs what is due now without moving the looper clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
