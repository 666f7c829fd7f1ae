/*
 * Feeds push messages to FirebaseMsgService as intents, reads the notifications it posts from
 * NotificationManager's shadow, taps them by sending their content intents, and launches the
 * activities they start through AppHost. Other tests drive SplashActivity with tray extras, and
 * drive NotificationActivity, the bet screen, through its extras and buttons. setUp signs a user
 * in and builds an AsukabuService client that the tests call with blocking calls to read rooms and
 * bets. Answers arrive off the main thread, so the helpers poll the main looper in 50 ms steps
 * with short sleeps.
 */
package com.cytera.asukabu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytera.asukabu.AppHost;
import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.message_room.ChannelActivity;
import com.cytera.asukabu.activity.message_room.RoomDetailActivity;
import com.cytera.asukabu.activity.stock.StockActivity;
import com.cytera.asukabu.dto.AsukabuDto;
import com.cytera.asukabu.dto.BoardThreadsDto;
import com.cytera.asukabu.dto.StockDto;
import com.cytera.asukabu.fcm.FirebaseMsgService;
import com.cytera.asukabu.service.ApiClientFactory;
import com.cytera.asukabu.service.AsukabuService;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.util.PrefStore.PrefKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stubserver.ApiServer;

/** Jobs 4 and 6: push token and push messages opening their board room; the notification bet screen. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;
    /**
     * A client of the app's own API, used from the test thread to look up rooms and the current
     * bet without going through any screen.
     */
    private AsukabuService service;

    @Before
    public void setUp() {
        server = ApiServer.start();
        AppHost.startDevice();
        long id = server.addUser("taro", "taro@example.com", "secret");
        PrefStore.putObjectForKey(app, PrefKey.USER_ID, id);
        // The stored id and token make the app act as signed in for every test here.
        PrefStore.putObjectForKey(app, PrefKey.AUTH_TOKEN, server.issueToken(id));
        service = ApiClientFactory.createAsukabuService(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Job 4. */
    @Test
    public void pushTokenIsKeptAndABoardPushOpensItsRoom() throws Exception {
        // A message carrying only a token is expected to be stored under PUSH_TOKEN and to post no
        // notification, which is why exactly one is counted below.
        push(new Intent().putExtra("token", "fcm-token-1"));
        assertEquals("fcm-token-1", PrefStore.getString(app, PrefKey.PUSH_TOKEN));

        // The first room on page 1 of the board threads; its id goes into the pushes, and its
        // title is what assertRoomOpens looks for.
        BoardThreadsDto.Item room = service.getBoardThreads(1, null).blockingFirst().items.get(0);
        push(new Intent().putExtra("type", "board_detail").putExtra("board_id", String.valueOf(room.id))
                .putExtra("title", "新しいコメント").putExtra("message", "返信がありました"));
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("新しいコメント", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("返信がありました", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The tap reaches StockActivity first, which in turn is expected to start
        // RoomDetailActivity for that room.
        Intent tap = tap(shown.get(0));
        assertEquals(StockActivity.class.getName(), tap.getComponent().getClassName());
        assertRoomOpens(AppHost.launch(tap), room);

        // A plain message (notification part, no board), received off the home tab while a board push is still
        // untapped: its tap opens the stock screen only.
        AppHost.launch(new Intent(app, ChannelActivity.class));
        push(new Intent().putExtra("type", "board_detail").putExtra("board_id", String.valueOf(room.id))
                .putExtra("title", "新しいコメント").putExtra("message", "返信がありました"));
        push(new Intent().putExtra("gcm.notification.title", "本日の予想").putExtra("gcm.notification.body", "締切まであと1時間"));
        // The test expects the plain message to be the first notification in the list, ahead of
        // the untapped board push.
        Notification plain = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("本日の予想", plain.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        tap = tap(plain);
        assertTrue((tap.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Activity stock = AppHost.launch(tap);
        // No room starts after the stock screen opens, because this tap carries no board id.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(stock.isFinishing());
    }

    /** A tray notification tapped while the app is in the background starts SplashActivity with the data as extras. */
    @Test
    public void trayTapReachesTheRoomFromSplash() throws Exception {
        BoardThreadsDto.Item room = service.getBoardThreads(1, null).blockingFirst().items.get(0);
        Intent tap = new Intent(app, SplashActivity.class).putExtra("notifyType", "board_detail")
                .putExtra("board_id", String.valueOf(room.id)).putExtra("comment_id", "0");
        // Not the task root (the app is open under it): straight to the stock screen, then the room.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, tap);
        shadowOf(splash.get()).setIsTaskRoot(false);
        splash.create();
        // Read right after create without running the looper, so the splash must start the stock
        // screen synchronously in onCreate.
        Intent stock = shadowOf(app).getNextStartedActivity();
        assertTrue(stock.getBooleanExtra("is_finish", false));
        assertRoomOpens(AppHost.launch(stock), room);

        // The task root: it restarts itself once, and that copy runs the normal start.
        splash = Robolectric.buildActivity(SplashActivity.class, tap);
        shadowOf(splash.get()).setIsTaskRoot(true);
        // setup runs create through resume; as task root the splash restarts itself, and that
        // intent carries is_exist.
        splash.setup();
        Intent again = AppHost.runUntilNextActivity(3000);
        assertTrue(again.getBooleanExtra("is_exist", false));
        // The restarted copy is also made task root, and from it the normal start reaches
        // StockActivity within eight seconds.
        splash = Robolectric.buildActivity(SplashActivity.class, again);
        shadowOf(splash.get()).setIsTaskRoot(true);
        splash.setup();
        stock = AppHost.runUntilNextActivity(8000);
        assertEquals(StockActivity.class.getName(), stock.getComponent().getClassName());
        assertRoomOpens(AppHost.launch(stock), room);
    }

    /** Job 6. */
    @Test
    public void notificationBetUpReachesTheServer() throws Exception {
        AsukabuDto.Stock day = service.asukabu().blockingFirst().current;
        // Status 1 is the case where the buttons stay usable, unlike 0, 2 and 3 in the next test.
        Activity screen = AppHost.launch(betScreen(day, 1));
        assertEquals("「トヨタ自動車」", ((TextView) screen.findViewById(R.id.tv_stock_name)).getText().toString());
        // The click only posts work; idle runs it, then awaitFinish polls until the screen
        // finishes after the server's answer, and the server must then hold buysell 1 for up.
        screen.findViewById(R.id.btn_up).performClick();
        idle();
        awaitFinish(screen);
        assertEquals(1, service.asukabuCurrent().blockingFirst().mybet.buysell);
    }

    @Test
    public void notificationBetRulesAndOtherButtons() throws Exception {
        AsukabuDto.Stock day = service.asukabu().blockingFirst().current;
        // Statuses 0, 2 and 3 disable both buttons.
        for (int status : new int[]{0, 2, 3}) {
            Activity screen = AppHost.launch(betScreen(day, status));
            assertFalse(screen.findViewById(R.id.btn_up).isEnabled());
            assertFalse(screen.findViewById(R.id.btn_down).isEnabled());
        }
        // A bet the server refuses (the market opened meanwhile) shows why, and the screen closes.
        server.setDayStatus(2);
        Activity screen = AppHost.launch(betScreen(day, 1));
        screen.findViewById(R.id.btn_down).performClick();
        idle();
        awaitFinish(screen);
        assertEquals("現在は予想を受け付けていません", ShadowToast.getTextOfLatestToast());
        StockDto.MyBet mine = service.asukabuCurrent().blockingFirst().mybet;
        // The refused bet leaves either no bet or one with buysell 0.
        assertTrue(mine == null || mine.buysell == 0);
        // Open app: the stock screen in a fresh task; close: the screen goes.
        screen = AppHost.launch(betScreen(day, 1));
        screen.findViewById(R.id.btn_go_to_app).performClick();
        idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(StockActivity.class.getName(), open.getComponent().getClassName());
        // Equality rather than a mask test: the intent must carry exactly these two flags, which
        // make the stock screen the root of a new task.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, open.getFlags());
        screen.findViewById(R.id.btn_close).performClick();
        idle();
        assertTrue(screen.isFinishing());
    }

    /** Taps a notification: sends its one-shot intent, and returns the activity start it asked for. */
    private Intent tap(Notification notification) throws Exception {
        // getNextStartedActivity removes the start from Robolectric's queue, so each start can be
        // read only once.
        notification.contentIntent.send();
        return shadowOf(app).getNextStartedActivity();
    }

    private void push(Intent message) {
        // The message is delivered through onStartCommand with start id 1, the way Robolectric
        // hands a started service its intent.
        Robolectric.buildService(FirebaseMsgService.class, message).create().startCommand(0, 1);
    }

    private Intent betScreen(AsukabuDto.Stock day, int status) {
        // Only the stock id and date come from the server's current day; the displayed name is
        // fixed text for the assertion.
        return new Intent(app, NotificationActivity.class).putExtra("key_stock_id", day.stockId)
                .putExtra("key_asukabu_date", day.asukabuDate).putExtra("key_stock_name", "トヨタ自動車")
                .putExtra("key_stock_status", status);
    }

    private void assertRoomOpens(Activity stock, BoardThreadsDto.Item room) throws Exception {
        // The room start must already be queued when this runs, so the stock screen has to start
        // it during launch.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("no room opened", next);
        assertEquals(RoomDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = AppHost.launch(next);
        // Up to 200 rounds of 50 ms of looper time and a 10 ms sleep, since the room's data
        // arrives from the server on another thread.
        for (int i = 0; i < 200 && !shows(detail.getWindow().getDecorView(), room.title); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("room title not shown", shows(detail.getWindow().getDecorView(), room.title));
        assertFalse(stock.isFinishing());
    }

    private static void awaitFinish(Activity screen) throws Exception {
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // Checked again after the loop, which may have ended by count alone.
        assertTrue(screen.isFinishing());
    }

    private static boolean shows(View view, String text) {
        // Matches a substring of a shown TextView; isShown also needs every ancestor to be
        // visible, so text in a hidden layout does not count.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text) && view.isShown()) {
            return true;
        }
        // Searches children depth first and stops at the first match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs what the click posted (ButterKnife takes the next click only after that). */
    private static void idle() {
        // idle runs only tasks already due and does not move the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
