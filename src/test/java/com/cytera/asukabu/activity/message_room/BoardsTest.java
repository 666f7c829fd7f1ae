package com.cytera.asukabu.activity.message_room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.cytera.asukabu.AppHost;
import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity;
import com.cytera.asukabu.activity.message_room.adapter.CommentAdapter;
import com.cytera.asukabu.dto.BoardThreadsDto;
import com.cytera.asukabu.dto.CommentsDto;
import com.cytera.asukabu.service.ApiClientFactory;
import com.cytera.asukabu.service.AsukabuService;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.util.PrefStore.PrefKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import stubserver.ApiServer;

/** Jobs 37-40: the board list, a board's detail, creating/editing a board, writing on it; against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class BoardsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;
    private long me;

    @Before
    public void setUp() throws Exception {
        // ButterKnife ignores clicks until a post of the last click ran; Robolectric drops it between tests
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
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

    @Test
    public void boardTabListsNewestPopularAndBookmarkedBoards() throws Exception {
        Activity channel = AppHost.launch(new Intent(app, ChannelActivity.class));
        run(3000);
        List<String> boards = List.of("雑談スレッド", "明日の日経平均を語るスレ", "投資の勉強会", "口座開設キャンペーン");
        assertEquals(boards, titles(page(channel, 0)));
        assertEquals(boards, titles(page(channel, 1)));
        assertEquals(List.of(), titles(page(channel, 2)));

        View ad = rows(page(channel, 0)).get(3);
        assertEquals(View.GONE, ad.findViewById(R.id.img_bookmark).getVisibility());
        click(ad.findViewById(R.id.img_thread));

        Intent browser = AppHost.runUntilNextActivity(1500);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.asukabu.example/rakuten", browser.getDataString());

        click(rows(page(channel, 0)).get(1).findViewById(R.id.img_bookmark));
        run(1500);
        ((SwipeRefreshLayout.OnRefreshListener) fragment(channel, 2)).onRefresh();
        run(1500);
        assertEquals(List.of("明日の日経平均を語るスレ"), titles(page(channel, 2)));
        ShadowLog.clear();
        ((ViewPager) channel.findViewById(R.id.view_pager)).setCurrentItem(2);
        run(300);
        assertTrue(logged("MobileCore", "trackState board_favorite"));
        assertTrue(ShadowLog.getLogsForTag("MobileCore").get(0).msg.contains("favorite_amount=1"));
    }

    @Test
    public void boardDetailShowsCommentsAndTakesLikeBookmarkAndReport() throws Exception {
        Activity detail = openDetail(0);
        assertEquals("雑談スレッド", text(detail, R.id.tv_title));
        assertEquals(List.of("自由に書き込んでください。", "よろしくお願いします！", "今日の相場はどうでしたか？"), comments(detail));

        click(commentRows(detail).get(1).findViewById(R.id.tv_love));
        click(detail.findViewById(R.id.img_bookmark));
        run(1500);
        assertEquals("1", ((TextView) commentRows(detail).get(1).findViewById(R.id.tv_love)).getText().toString());
        assertEquals("お気に入り 1", text(detail, R.id.tv_liked));
        BoardThreadsDto.Item result = shadowOf(detail).getResultIntent().getParcelableExtra("key_thread_board");
        assertEquals(1, result.bookmarks);
        assertEquals(1, result.goods);

        ShadowLog.clear();
        click(detail.findViewById(R.id.btn_opt_detail));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        run(1500);
        assertTrue(logged("MobileCore", "trackAction event_board_comment_report"));
        assertEquals(1, server.reports("BoardThread", result.id));
    }

    @Test
    public void detailOpenedAtACommentPagesBothWaysAndBlockingTheOwnerClosesIt() throws Exception {
        AsukabuService api = ApiClientFactory.createAsukabuService(app);
        long thread = api.getBoardThreads(1, "newest").blockingFirst().items.get(0).id;
        List<String> texts = new ArrayList<>(List.of("自由に書き込んでください。", "よろしくお願いします！", "今日の相場はどうでしたか？"));
        for (int i = 4; i <= 120; i++) {
            texts.add(api.postThreadComment(thread, "書き込み" + i).blockingFirst().text);
        }
        List<CommentsDto.Item> page2 = api.getThreadComments(thread, "after", 0, 2).blockingFirst().items;
        Intent push = new Intent(app, RoomDetailActivity.class).putExtra("key_thread_board_id", thread)
                .putExtra("key_thread_board_comment_id", (int) page2.get(10).commentId);
        Activity detail = AppHost.launch(push);
        run(2500);
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        GridLayoutManager lm = (GridLayoutManager) list.getLayoutManager();
        assertTrue(lm.findFirstVisibleItemPosition() <= 61 && 61 <= lm.findLastVisibleItemPosition());
        assertEquals(texts.subList(10, 110), comments(detail).subList(10, 110));
        assertEquals(null, comments(detail).get(119));

        click(detail.findViewById(R.id.tv_move_up));
        run(2000);
        click(detail.findViewById(R.id.tv_move_down));
        run(3000);
        assertEquals(texts, comments(detail));

        Activity fromList = openDetail(1);
        click(fromList.findViewById(R.id.btn_opt_detail));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        run(1500);
        assertTrue(fromList.isFinishing());
        assertEquals(777, shadowOf(fromList).getResultCode());
        long owners = api.getBoardThreads(1, "newest").blockingFirst().items.get(1).id;
        assertTrue(api.getThreadComments(owners, "after", 0, 1).blockingFirst().items.isEmpty());

        AppHost.launch(new Intent(app, RoomDetailActivity.class).putExtra("key_thread_board_id", 99999L));
        run(1500);
        assertEquals("見つかりません", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void createdBoardWithAPickedImageTopsTheNewestList() throws Exception {
        ChannelActivity channel = (ChannelActivity) AppHost.launch(new Intent(app, ChannelActivity.class));
        run(2500);
        click(channel.findViewById(R.id.tv_add_comment));
        ShadowActivity.IntentForResult add = shadowOf(channel).getNextStartedActivityForResult();
        Activity addRoom = AppHost.launch(add.intent);

        click(addRoom.findViewById(R.id.ln_pick_image));
        ShadowActivity.IntentForResult pick = shadowOf(addRoom).getNextStartedActivityForResult();
        Activity images = AppHost.launch(pick.intent);
        run(1500);
        click(((RecyclerView) images.findViewById(R.id.recycler_view)).getChildAt(1).findViewById(R.id.image_view));
        assertTrue(images.isFinishing());
        shadowOf(addRoom).receiveResult(pick.intent, shadowOf(images).getResultCode(), shadowOf(images).getResultIntent());
        assertEquals(View.GONE, addRoom.findViewById(R.id.tv_select_image).getVisibility());

        click(addRoom.findViewById(R.id.tv_add_room));
        assertNotNull(((BaseActivity) addRoom).whiteDialog);
        assertFalse(addRoom.isFinishing());

        ((EditText) addRoom.findViewById(R.id.et_title)).setText("決算まとめ");
        assertEquals("5", text(addRoom, R.id.tv_title_count));
        ((EditText) addRoom.findViewById(R.id.et_comment)).setText("今週の決算を語りましょう");
        click(addRoom.findViewById(R.id.tv_add_room));
        run(1500);
        assertTrue(addRoom.isFinishing());
        BoardThreadsDto.Item made = shadowOf(addRoom).getResultIntent().getParcelableExtra("key_thread_board");
        assertEquals("default2", made.imageType);

        shadowOf(channel).receiveResult(add.intent, shadowOf(addRoom).getResultCode(), shadowOf(addRoom).getResultIntent());
        run(2000);
        assertEquals("決算まとめ", titles(page(channel, 0)).get(0));
    }

    @Test
    public void ownerEditsTheBoardTitleFromTheDetailMenu() throws Exception {
        long mine = ApiClientFactory.createAsukabuService(app).createNewThread(part("自分の板"), null, part("最初の書き込み"), null, null)
                .blockingFirst().id;
        Activity detail = AppHost.launch(new Intent(app, RoomDetailActivity.class).putExtra("key_thread_board_id", mine));
        run(2000);
        click(detail.findViewById(R.id.btn_opt_detail));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
        Activity addRoom = AppHost.launch(edit.intent);
        assertEquals("自分の板", ((EditText) addRoom.findViewById(R.id.et_title)).getText().toString());
        assertEquals(View.GONE, addRoom.findViewById(R.id.et_comment).getVisibility());

        ((EditText) addRoom.findViewById(R.id.et_title)).setText("改名した板");
        click(addRoom.findViewById(R.id.tv_add_room));
        run(1500);
        shadowOf(detail).receiveResult(edit.intent, shadowOf(addRoom).getResultCode(), shadowOf(addRoom).getResultIntent());
        assertEquals("改名した板", text(detail, R.id.tv_title));
    }

    @Test
    public void commentWrittenOnABoardShowsInItsDetail() throws Exception {
        Activity detail = openDetail(1);
        click(detail.findViewById(R.id.btn_add_comment));
        ShadowActivity.IntentForResult write = shadowOf(detail).getNextStartedActivityForResult();
        Activity add = AppHost.launch(write.intent);

        click(add.findViewById(R.id.btn_post));
        run(1000);
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.et_comment)).setText("下がると思います。");
        click(add.findViewById(R.id.btn_post));
        run(1500);
        assertTrue(add.isFinishing());
        shadowOf(detail).receiveResult(write.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        run(2000);
        assertEquals(List.of("上がると思います。", "下がると思います。"), comments(detail));
        assertEquals("コメント 2", text(detail, R.id.tv_comments));
    }

    // ---------------------------------------------------------------- helpers

    private Activity openDetail(int row) throws Exception {
        Activity channel = AppHost.launch(new Intent(app, ChannelActivity.class));
        run(2500);
        click(rows(page(channel, 0)).get(row).findViewById(R.id.img_thread));
        Activity detail = AppHost.launch(shadowOf(channel).getNextStartedActivityForResult().intent);
        run(2500);
        return detail;
    }

    private static void click(View view) throws InterruptedException {
        view.performClick();
        run(100);
    }

    private static RequestBody part(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean logged(String tag, String start) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(start));
    }

    private static List<View> commentRows(Activity detail) {
        RecyclerView rv = detail.findViewById(R.id.recycler_view);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View layout = rv.getChildAt(i).findViewById(R.id.item_container);
            if (layout.getVisibility() == View.VISIBLE && rv.getChildAt(i).findViewById(R.id.tv_comment) != null) {
                out.add(rv.getChildAt(i));
            }
        }
        return out;
    }

    private static List<String> comments(Activity detail) {
        CommentAdapter adapter = (CommentAdapter) ((RecyclerView) detail.findViewById(R.id.recycler_view)).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount() - 2; i++) {
            out.add(adapter.itemAt(i) == null ? null : adapter.itemAt(i).text);
        }
        return out;
    }

    private static void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static Fragment fragment(Activity activity, int tab) {
        ViewPager vp = activity.findViewById(R.id.view_pager);
        return ((FragmentPagerAdapter) vp.getAdapter()).getItem(tab);
    }

    private static RecyclerView page(Activity activity, int tab) {
        return fragment(activity, tab).getView().findViewById(R.id.recycler_view);
    }

    private static List<View> rows(RecyclerView rv) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            View container = row.findViewById(R.id.item_container);
            if (container != null && container.getVisibility() == View.VISIBLE) {
                out.add(row);
            }
        }
        return out;
    }

    private static List<String> titles(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (View row : rows(rv)) {
            out.add(((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        }
        return out;
    }
}
