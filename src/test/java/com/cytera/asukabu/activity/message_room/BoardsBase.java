/*
 * Shared base for the board tests. Each test gets a fresh ApiServer and a signed-in user, whose id
 * and token are written to PrefStore before any activity starts, and the server is stopped after
 * the test. openDetail stores channel and detailRequest so tests can later hand results back to
 * the list. The static helpers read what the RecyclerViews actually lay out: rows() keeps children
 * with a visible item_container, titles() reads their tv_title, and page() reaches a tab's list
 * through the ViewPager adapter. run() advances the main looper while real time passes, so both
 * posted UI work and background replies finish.
 */
package com.cytera.asukabu.activity.message_room;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cytera.asukabu.AppHost;
import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.message_room.adapter.CommentAdapter;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.util.PrefStore.PrefKey;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import stubserver.ApiServer;

/** The host's part for the board tests: a signed-in user on the stand-in server, and the views the tests read. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
abstract class BoardsBase {

    final Application app = RuntimeEnvironment.getApplication();
    ApiServer server;
    /**
     * Server id of the user added in setUp; the app acts as this user through the stored token.
     */
    long me;
    Activity channel;
    Intent detailRequest;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        AppHost.startDevice();
        me = server.addUser("hanako", "hanako@example.com", "secret");
        PrefStore.putObjectForKey(app, PrefKey.USER_ID, me);
        PrefStore.putObjectForKey(app, PrefKey.AUTH_TOKEN, server.issueToken(me));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the board of that row of the newest list; channel and detailRequest stay set. */
    Activity openDetail(int row) throws Exception {
        channel = AppHost.launch(new Intent(app, ChannelActivity.class));
        run(2500);
        // The row index counts only the visible rows that rows() returns. Tapping img_thread
        // starts the detail screen for a result, and its intent is kept so a result can be
        // delivered back to channel.
        click(rows(page(channel, 0)).get(row).findViewById(R.id.img_thread));
        detailRequest = shadowOf(channel).getNextStartedActivityForResult().intent;
        Activity detail = AppHost.launch(detailRequest);
        run(2500);
        return detail;
    }

    static void click(View view) throws InterruptedException {
        view.performClick();
        // The 100 ms wait lets work posted by the click handler run before the test reads any
        // views.
        run(100);
    }

    static RequestBody part(String value) {
        // Wraps a string as a text/plain request part, the form createNewThread takes for its text
        // fields.
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean logged(String tag, String start) {
        // Matches on the start of each message logged under the tag, so trailing parameters don't
        // matter.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(start));
    }

    static List<View> commentRows(Activity detail) {
        RecyclerView rv = detail.findViewById(R.id.recycler_view);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View layout = rv.getChildAt(i).findViewById(R.id.item_container);
            // Keeps only children with a visible item_container that also contain a tv_comment.
            if (layout.getVisibility() == View.VISIBLE && rv.getChildAt(i).findViewById(R.id.tv_comment) != null) {
                out.add(rv.getChildAt(i));
            }
        }
        return out;
    }

    static List<String> comments(Activity detail) {
        CommentAdapter adapter = (CommentAdapter) ((RecyclerView) detail.findViewById(R.id.recycler_view)).getAdapter();
        List<String> out = new ArrayList<>();
        // Leaves out the last two adapter positions. A null item is recorded as null, so list
        // positions still match adapter positions.
        for (int i = 0; i < adapter.getItemCount() - 2; i++) {
            out.add(adapter.itemAt(i) == null ? null : adapter.itemAt(i).text);
        }
        return out;
    }

    static void run(long millis) throws InterruptedException {
        // Each pass idles the looper by 50 ms of shadow time, then sleeps 10 ms of real time so
        // background threads make progress. About 100 passes fit in a real second, so run(1000)
        // can advance looper time by up to roughly 5 seconds.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    static Fragment fragment(Activity activity, int tab) {
        ViewPager vp = activity.findViewById(R.id.view_pager);
        // The fragment comes from the pager adapter's getItem for that position; page() needs its
        // view to exist, so the tab must already have been created.
        return ((FragmentPagerAdapter) vp.getAdapter()).getItem(tab);
    }

    static RecyclerView page(Activity activity, int tab) {
        return fragment(activity, tab).getView().findViewById(R.id.recycler_view);
    }

    static List<View> rows(RecyclerView rv) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            View container = row.findViewById(R.id.item_container);
            // Children without an item_container, or with one that is not visible, are skipped, so
            // indexes in the tests count only real entries.
            if (container != null && container.getVisibility() == View.VISIBLE) {
                out.add(row);
            }
        }
        return out;
    }

    static List<String> titles(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (View row : rows(rv)) {
            out.add(((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        }
        return out;
    }
}
