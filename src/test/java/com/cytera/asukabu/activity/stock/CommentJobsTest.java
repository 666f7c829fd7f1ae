/*
 * Exercises comments on today's stock, the public timeline, reply threads, the post screen, likes
 * and the long-press menu. Comments by a second user are posted inside asKabuko, which borrows a
 * token for user 2; the test user's own posts go through the same api client with the stored
 * token. Screens are opened with open and advanced with settle. row finds a visible comment row by
 * its text, and post fills in and sends the post screen. Every effect is then checked against the
 * server through the api client.
 */
package com.cytera.asukabu.activity.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseRecyclerAdapter;
import com.cytera.asukabu.activity.voice.CommentsActivity;
import com.cytera.asukabu.dto.CommentsDto;
import com.cytera.asukabu.dto.StockDto;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.util.PrefStore.PrefKey;
import com.cytera.asukabu.view.CommentLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Jobs 19 and 20: comments of the stock, the timeline, replies, posting, likes, and the long-press menu. */
@RunWith(RobolectricTestRunner.class)
public class CommentJobsTest extends StockJobsBase {

    @Test
    public void commentOnTheStockThenReplyAndLikeFromTheTimeline() throws Exception {
        StockDto today = api.asukabuCurrent().blockingFirst();
        // Posted as user 2 so it appears as someone else's comment; its id is kept to read its
        // likes and replies later.
        long hers = asKabuko(() -> api.postComment(today.stock.stockId, today.asukabuDate, "上がりそう", 0).blockingFirst().comment.commentId);

        StockActivity stock = openStock();
        View tab = swipe(stock).getCommentFragment().getView();
        assertNotNull(row(tab, "上がりそう"));
        tab.findViewById(R.id.btn_post_comment).performClick();
        // The tab's post button opens PostCommentActivity carrying the stock id, and settle hands
        // back that intent.
        Intent write = settle(500);
        assertEquals(today.stock.stockId, write.getLongExtra("key_stock_id", 0));
        post(write, "下がると思う");
        // The newest public comment comes first, so item 0 is the one just posted.
        assertEquals("下がると思う", api.getPublicComments(1).blockingFirst().items.get(0).text);

        CommentsActivity timeline = open(new Intent(app, CommentsActivity.class));
        row(timeline.findViewById(R.id.comment_fragment), "下がると思う");
        CommentLayout herRow = row(timeline.findViewById(R.id.comment_fragment), "上がりそう");
        // The first like sets mygood and shows a count of 1; the second tap takes goods back to 0.
        click(herRow, R.id.tv_love);
        assertTrue(api.getCommentReplies(hers, 1).blockingFirst().comment.mygood);
        assertEquals("1", text(herRow, R.id.tv_love));
        click(herRow, R.id.tv_love);
        assertEquals(0, api.getCommentReplies(hers, 1).blockingFirst().comment.goods);

        // Tapping the text opens the thread, whose intent carries the comment id.
        herRow.findViewById(R.id.tv_comment).performClick();
        Intent detail = settle(500);
        assertEquals(hers, detail.getLongExtra("comment_id", 0));
        CommentActivity replies = open(detail);
        // The thread header repeats the stock name and code in full-width parentheses.
        assertEquals(today.stock.name + "（" + today.stock.code + "）", text(replies.findViewById(android.R.id.content), R.id.tv_stock_name));
        replies.findViewById(R.id.btn_post_comment).performClick();
        post(settle(500), "理由は？");
        assertEquals("理由は？", api.getCommentReplies(hers, 1).blockingFirst().items.get(0).text);
    }

    @Test
    public void postScreenCountsDownAndSendsNoBlankText() throws Exception {
        StockDto today = api.asukabuCurrent().blockingFirst();
        Intent write = new Intent(app, PostCommentActivity.class);
        PostCommentActivity screen = open(write);
        ((EditText) screen.findViewById(R.id.et_comment)).setText("   ");
        // The counter shows characters left out of 100, and spaces count, so three spaces leave
        // 97.
        assertEquals("97", text(screen.findViewById(android.R.id.content), R.id.tv_text_count));
        // Blank text sends nothing and keeps the screen open.
        click(screen.findViewById(android.R.id.content), R.id.btn_post_comment);
        assertFalse(screen.isFinishing());
        assertTrue(api.getPublicComments(1).blockingFirst().items.isEmpty());
        // Over 100 characters on seven lines: cut to 100, then to six lines, with the cursor at the end.
        EditText field = screen.findViewById(R.id.et_comment);
        // The 113 characters are cut to the first 100, and then the seventh line, which holds all
        // the remaining x characters, is dropped. That leaves six kanji and five line breaks, 11
        // characters, so the counter shows 100 - 11 = 89.
        field.setText("一\n二\n三\n四\n五\n六\n七" + new String(new char[100]).replace('\0', 'x'));
        assertEquals("一\n二\n三\n四\n五\n六", field.getText().toString());
        assertEquals(field.length(), field.getSelectionEnd());
        assertEquals("89", text(screen.findViewById(android.R.id.content), R.id.tv_text_count));

        // Without a linked Twitter name the button only shows a toast.
        screen.findViewById(R.id.img_twitter).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Twitterに投稿するには"));
        // The stored Twitter name and post flag are read by a newly opened screen, which is why
        // the screen is opened again.
        PrefStore.putObjectForKey(app, PrefKey.TWITTER_NAME, "taro_tw");
        PrefStore.putObjectForKey(app, PrefKey.TWITTER_POST_COMMENT, true);
        View twitter = open(write).findViewById(R.id.img_twitter);
        twitter.performClick();
        assertEquals("a linked account toggles posting to Twitter", 1.0f, twitter.getAlpha(), 0f);

        // openStock stores the day's stock id in PrefStore; write has no extras, so the post goes
        // to that stored stock.
        openStock();
        assertEquals("without extras it posts on the stored stock of the day", today.stock.stockId, PrefStore.getLong(app, PrefKey.STOCK_ID));
        post(write, "今日の銘柄");
        assertEquals("今日の銘柄", api.getComments(today.stock.stockId, 1).blockingFirst().items.get(0).text);
    }

    @Test
    public void timelineLoadsTheNextPageAtItsEnd() throws Exception {
        StockDto today = api.asukabuCurrent().blockingFirst();
        // 25 comments make one full page of 20 and a second page of 5.
        for (int i = 1; i <= 25; i++) {
            api.postComment(today.stock.stockId, today.asukabuDate, "c" + i, 0).blockingFirst();
        }
        CommentsActivity timeline = open(new Intent(app, CommentsActivity.class));
        RecyclerView rv = timeline.findViewById(R.id.comment_fragment).findViewById(R.id.recycler_view);
        BaseRecyclerAdapter<?, ?> adapter = (BaseRecyclerAdapter<?, ?>) rv.getAdapter();
        assertEquals(20, adapter.getDataCount());
        // Scrolling to position 20 reaches the list end and loads page two; scrolling to 25 meets
        // a short last page and asks for nothing more.
        rv.scrollToPosition(20);
        settle(1500);
        assertEquals(25, adapter.getDataCount());
        rv.scrollToPosition(25);
        settle(1000);
        assertEquals("the last page asks for no more", 25, adapter.getDataCount());
        // The oldest comment, c1, is shown once the list has scrolled to its end.
        assertNotNull(row(timeline.findViewById(R.id.comment_fragment), "c1"));
    }

    @Test
    public void longPressMenuReportsBlocksOrDeletes() throws Exception {
        StockDto today = api.asukabuCurrent().blockingFirst();
        long hers = asKabuko(() -> api.postComment(today.stock.stockId, today.asukabuDate, "配当狙い", 0).blockingFirst().comment.commentId);
        api.postComment(today.stock.stockId, today.asukabuDate, "自分の", 0).blockingFirst();
        CommentsActivity timeline = open(new Intent(app, CommentsActivity.class));
        View list = timeline.findViewById(R.id.comment_fragment);

        row(list, "配当狙い").findViewById(R.id.btn_show_menu).performClick();
        // Someone else's comment offers report and block, while the test user's own comment offers
        // only delete.
        assertEquals("[通報する, ブロックする]", menu());
        choose(0);
        // Choosing item 0 records one report against her comment on the server.
        assertEquals(1, server.reports("Comment", hers));

        row(list, "自分の").findViewById(R.id.btn_show_menu).performClick();
        assertEquals("[削除する]", menu());
        choose(0);
        // After the delete only her comment stays public, and the deleted row leaves the list.
        assertEquals(1, api.getPublicComments(1).blockingFirst().items.size());
        assertEquals(null, row(list, "自分の"));

        row(list, "配当狙い").findViewById(R.id.tv_comment).performClick();
        Intent detail = settle(500);
        CommentActivity thread = open(detail);
        row(thread.findViewById(R.id.comment_fragment), "配当狙い").findViewById(R.id.btn_show_menu).performClick();
        menu();
        // Blocking from the thread puts user 2, her author id, on the block list and finishes the
        // thread with RESULT_OK.
        choose(1);
        assertEquals(Integer.valueOf(2), api.getBlockList().blockingFirst().blocking.get(0).userId);
        assertTrue("the thread of the blocked user closes", thread.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(thread).getResultCode());
        // The thread's result is passed to the timeline by hand, as the activity system would
        // deliver it, and it makes the timeline reload without her rows.
        shadowOf(timeline).receiveResult(detail, Activity.RESULT_OK, null);
        assertEquals("and the timeline reloads without her", null, row(list, "配当狙い"));
        assertTrue(api.getPublicComments(1).blockingFirst().items.isEmpty());
    }

    /**
     * Swaps AUTH_TOKEN for a user 2 token while call runs, so api calls inside it act as that
     * user. The finally block restores the test user's token even when call throws.
     */
    private <T> T asKabuko(Callable<T> call) throws Exception {
        String mine = PrefStore.getString(app, PrefKey.AUTH_TOKEN);
        PrefStore.putObjectForKey(app, PrefKey.AUTH_TOKEN, server.issueToken(2));
        try {
            return call.call();
        } finally {
            PrefStore.putObjectForKey(app, PrefKey.AUTH_TOKEN, mine);
        }
    }

    /**
     * The intent must target PostCommentActivity; after typing and sending, settle(1500) gives the
     * post time to finish, and the screen must close with RESULT_OK.
     */
    private void post(Intent write, String text) throws Exception {
        assertEquals(PostCommentActivity.class.getName(), write.getComponent().getClassName());
        PostCommentActivity screen = open(write);
        ((EditText) screen.findViewById(R.id.et_comment)).setText(text);
        screen.findViewById(R.id.btn_post_comment).performClick();
        settle(1500);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /** The row showing this text in a comment list, or null. */
    static CommentLayout row(View list, String text) throws InterruptedException {
        // settle first lets pending list updates run. Only rows attached to the RecyclerView are
        // searched, so a comment scrolled out of view returns null just like an absent one. A row
        // matches only when it is visible and its comment text equals the given text exactly.
        settle(300);
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        for (int i = 0; i < rv.getChildCount(); i++) {
            CommentLayout row = rv.getChildAt(i).findViewById(R.id.item_container);
            CommentsDto.Item item = row == null ? null : row.getCommentItem();
            if (item != null && text.equals(item.text) && row.getVisibility() == View.VISIBLE) {
                return row;
            }
        }
        return null;
    }
}
