/*
 * Tests the board detail screen: its comments, like, bookmark, report and block, opening at one
 * comment and paging both ways, the new-comments badge, and writing a comment. It builds on
 * BoardsBase's helpers, such as openDetail, comments, commentRows and run, and on its channel
 * screen and detailRequest intent, to which results are handed back by hand with receiveResult.
 * The ApiService calls made directly in a test seed or read the server's data around the screens.
 */
package com.cytera.asukabu.activity.message_room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytera.asukabu.AppHost;
import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.user.ProfileActivity;
import com.cytera.asukabu.dto.BoardThreadsDto;
import com.cytera.asukabu.dto.CommentsDto;
import com.cytera.asukabu.service.ApiClientFactory;
import com.cytera.asukabu.service.AsukabuService;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.util.PrefStore.PrefKey;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs 38 and 40: a board's detail (comments around an anchor, like, bookmark, report, block) and writing on it. */
public class BoardDetailTest extends BoardsBase {

    @Test
    public void boardDetailShowsCommentsAndTakesLikeBookmarkAndReport() throws Exception {
        Activity detail = openDetail(0);
        assertEquals("雑談スレッド", text(detail, R.id.tv_title));
        assertEquals(List.of("自由に書き込んでください。", "よろしくお願いします！", "今日の相場はどうでしたか？"), comments(detail));

        // Like and bookmark are tapped together and then given 1500 ms, so both requests finish
        // before the counts are read.
        click(commentRows(detail).get(1).findViewById(R.id.tv_love));
        click(detail.findViewById(R.id.img_bookmark));
        run(1500);
        assertEquals("1", ((TextView) commentRows(detail).get(1).findViewById(R.id.tv_love)).getText().toString());
        assertEquals("お気に入り 1", text(detail, R.id.tv_liked));
        // The detail's result intent carries the updated board, with one bookmark and one like.
        BoardThreadsDto.Item result = shadowOf(detail).getResultIntent().getParcelableExtra("key_thread_board");
        assertEquals(1, result.bookmarks);
        assertEquals(1, result.goods);
        // Handing this result to the channel screen must turn its first row's bookmark icon
        // active.
        shadowOf(channel).receiveResult(detailRequest, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        run(300);
        assertEquals(R.mipmap.icon_bookmark_active, shadowOf(((ImageView) rows(page(channel, 0)).get(0).findViewById(R.id.img_bookmark)).getDrawable()).getCreatedFromResId());

        // A second tap on the same like takes the count back to 0.
        click(commentRows(detail).get(1).findViewById(R.id.tv_love));
        run(1000);
        assertEquals("0", ((TextView) commentRows(detail).get(1).findViewById(R.id.tv_love)).getText().toString());
        click(commentRows(detail).get(1).findViewById(R.id.img_avatar));
        Intent profile = AppHost.runUntilNextActivity(500);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The user id travels as a long extra; 0 is only the default for a missing extra.
        assertEquals(2L, profile.getLongExtra("user_id", 0));

        ShadowLog.clear();
        click(detail.findViewById(R.id.btn_opt_detail));
        // Option 0 of the detail's menu is the report, which must log the report event and count
        // one report for this board on the server.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        run(1500);
        assertTrue(logged("MobileCore", "trackAction event_board_comment_report"));
        assertEquals(1, server.reports("BoardThread", result.id));

        // A report that fails (the session has ended) ends the progress and says so.
        PrefStore.putObjectForKey(app, PrefKey.AUTH_TOKEN, "gone");
        ShadowToast.reset();
        click(detail.findViewById(R.id.btn_opt_detail));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        run(1500);
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void detailOpenedAtACommentPagesBothWaysAndBlockingTheOwnerClosesIt() throws Exception {
        AsukabuService api = ApiClientFactory.createAsukabuService(app);
        long thread = api.getBoardThreads(1, "newest").blockingFirst().items.get(0).id;
        List<String> texts = new ArrayList<>(List.of("自由に書き込んでください。", "よろしくお願いします！", "今日の相場はどうでしたか？"));
        // Posts comments 4 to 120, so with the three seeded ones texts holds all 120 in posting
        // order.
        for (int i = 4; i <= 120; i++) {
            texts.add(api.postThreadComment(thread, "書き込み" + i).blockingFirst().text);
        }
        List<CommentsDto.Item> page2 = api.getThreadComments(thread, "after", 0, 2).blockingFirst().items;
        // The comment id is passed as an int extra, taken from entry 10 of that page.
        Intent push = new Intent(app, RoomDetailActivity.class).putExtra("key_thread_board_id", thread)
                .putExtra("key_thread_board_comment_id", (int) page2.get(10).commentId);
        Activity detail = AppHost.launch(push);
        run(2500);
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        GridLayoutManager lm = (GridLayoutManager) list.getLayoutManager();
        // Position 61 must be on screen right after opening, so the list scrolled to the anchor
        // comment.
        assertTrue(lm.findFirstVisibleItemPosition() <= 61 && 61 <= lm.findLastVisibleItemPosition());
        // Entries 10 to 109 are loaded around the anchor while entry 119 is still empty, so only
        // pages near the anchor came at first.
        assertEquals(texts.subList(10, 110), comments(detail).subList(10, 110));
        assertEquals(null, comments(detail).get(119));

        // Moving up and then down loads the remaining pages on both sides, after which all 120
        // texts match.
        click(detail.findViewById(R.id.tv_move_up));
        run(2000);
        click(detail.findViewById(R.id.tv_move_down));
        run(3000);
        assertEquals(texts, comments(detail));

        Activity fromList = openDetail(1);
        click(fromList.findViewById(R.id.btn_opt_detail));
        // Option 1 blocks the owner: the detail finishes with code 777 and the owner's board then
        // returns no comments.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        run(1500);
        assertTrue(fromList.isFinishing());
        assertEquals(777, shadowOf(fromList).getResultCode());
        long owners = api.getBoardThreads(1, "newest").blockingFirst().items.get(1).id;
        assertTrue(api.getThreadComments(owners, "after", 0, 1).blockingFirst().items.isEmpty());

        // A board id the server lacks must end in the not-found toast.
        AppHost.launch(new Intent(app, RoomDetailActivity.class).putExtra("key_thread_board_id", 99999L));
        run(1500);
        assertEquals("見つかりません", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newBadgeShowsWhenTheBoardGotCommentsSinceTheLastVisit() throws Exception {
        AsukabuService api = ApiClientFactory.createAsukabuService(app);
        long thread = api.getBoardThreads(1, "newest").blockingFirst().items.get(0).id;
        Intent open = new Intent(app, RoomDetailActivity.class).putExtra("key_thread_board_id", thread);
        // Two visits with nothing posted between show no badge; after a new comment the third
        // visit does.
        assertEquals(View.GONE, visit(open).findViewById(R.id.tv_new).getVisibility());
        assertEquals(View.GONE, visit(open).findViewById(R.id.tv_new).getVisibility());
        api.postThreadComment(thread, "新しい書き込み").blockingFirst();
        assertEquals(View.VISIBLE, visit(open).findViewById(R.id.tv_new).getVisibility());
    }

    /** Opens the board, lets it load, and leaves it (its onStop remembers the visit). */
    private static Activity visit(Intent open) throws InterruptedException {
        // setup runs the screen through create, start and resume; pause and stop then run onStop,
        // and the stopped activity's views stay readable.
        ActivityController<RoomDetailActivity> screen = Robolectric.buildActivity(RoomDetailActivity.class, open).setup();
        run(2000);
        return screen.pause().stop().get();
    }

    @Test
    public void commentWrittenOnABoardShowsInItsDetail() throws Exception {
        Activity detail = openDetail(1);
        click(detail.findViewById(R.id.btn_add_comment));
        ShadowActivity.IntentForResult write = shadowOf(detail).getNextStartedActivityForResult();
        Activity add = AppHost.launch(write.intent);

        // Posting with an empty field must leave the screen open.
        click(add.findViewById(R.id.btn_post));
        run(1000);
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.et_comment)).setText("下がると思います。");
        click(add.findViewById(R.id.btn_post));
        run(1500);
        assertTrue(add.isFinishing());
        // The write screen's result is handed back so the detail reloads and shows both comments
        // and a count of 2.
        shadowOf(detail).receiveResult(write.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        run(2000);
        assertEquals(List.of("上がると思います。", "下がると思います。"), comments(detail));
        assertEquals("コメント 2", text(detail, R.id.tv_comments));
    }
}
