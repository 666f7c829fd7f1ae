/*
 * Checks a profile's comment tab: hanako's stock comment and board comment appear in its lists,
 * the like control changes the server's count, and each row opens its comment or board screen.
 * hanakoComments seeds the stub server through its JSON API and returns the ids that assertions
 * compare with intent extras. Each test starts its own ApiServer and device and stops the server
 * afterwards.
 */
package com.cytera.asukabu.activity.user;

import static com.cytera.asukabu.activity.user.Profiles.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cytera.asukabu.AppHost;
import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.message_room.RoomDetailActivity;
import com.cytera.asukabu.activity.stock.CommentActivity;
import com.cytera.asukabu.activity.user.fragment.ProfileCommentFragment;
import com.cytera.asukabu.activity.user.fragment.UserCommentsFragment;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.ApiServer;

/** Job 27: a profile's comment tab, its timeline and board lists, and the like on them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ProfileCommentsJobsTest {
    private ApiServer server;

    @Before
    public void setUp() {
        server = ApiServer.start();
        AppHost.startDevice();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** hanako writes one comment on today's stock and one on the first board; returns [hanako, comment, board]. */
    private long[] hanakoComments() throws Exception {
        // taro signs in first, so myToken and the profiles opened act as taro, while hanako writes
        // with a token issued to her.
        signIn(server, "taro");
        long hanako = server.addUser("hanako", "hanako@example.com", "secret");
        String token = server.issueToken(hanako);
        // The stock id and date come from the current stock answer, so the comment lands on
        // whatever stock the stub treats as current.
        JsonObject cur = api(server, token, "GET", "/x1/asukabu.json", null).getAsJsonObject("current");
        long comment = api(server, token, "POST", "/x1/asukabu/" + cur.get("stock_id").getAsLong() + "/"
                + cur.get("asukabu_date").getAsString() + "/comments.json", "text=stock+talk")
                .getAsJsonObject("comment").get("comment_id").getAsLong();
        long board = api(server, token, "GET", "/x2/board_threads.json", null).getAsJsonArray("items").get(0)
                .getAsJsonObject().get("board_thread_id").getAsLong();
        api(server, token, "POST", "/x1/board_threads/" + board + "/comments.json", "text=board+talk");
        return new long[]{hanako, comment, board};
    }

    /**
     * Like count of the first item in the user's comment list, read with taro's token; the tests
     * rely on it being the comment liked through the UI.
     */
    private int goods(long user) throws Exception {
        return api(server, myToken(), "GET", "/x1/users/" + user + "/comments.json", null).getAsJsonArray("items")
                .get(0).getAsJsonObject().get("goods").getAsInt();
    }

    @Test
    public void commentTabListsTheirTimelineAndBoardCommentsAndLikes() throws Exception {
        long[] ids = hanakoComments();
        View tab = page(profileOf(ids[0]), ProfileCommentFragment.class);
        View row = row(await(tab, "stock talk"), "stock talk");

        // Liking twice toggles: the server count and the row's label go to 1, then back to 0.
        click(row.findViewById(R.id.tv_love));
        AppHost.runUntilNextActivity(1000);
        assertEquals(1, goods(ids[0]));
        assertEquals("1", text(row, R.id.tv_love));
        click(row.findViewById(R.id.tv_love));
        AppHost.runUntilNextActivity(1000);
        assertEquals(0, goods(ids[0]));
        assertEquals("0", text(row, R.id.tv_love));

        click(row.findViewById(R.id.tv_comment));
        Intent next = AppHost.runUntilNextActivity(500);
        assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ids[1], next.getLongExtra("comment_id", 0));

        // The board comment's row opens the board room for its thread instead of a comment screen.
        click(row(await(tab, "board talk"), "board talk").findViewById(R.id.tv_comment));
        next = AppHost.runUntilNextActivity(500);
        assertEquals(RoomDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ids[2], next.getLongExtra("key_thread_board_id", 0));
    }

    @Test
    public void aListGivenItsUserBeforeItsViewListsThatUsersComments() throws Exception {
        long[] ids = hanakoComments();
        FragmentActivity mine = (FragmentActivity) profileOf(0);
        // The user id is set before the fragment is attached and time runs before the commit, so
        // the list must keep the id and load with it once its view exists.
        UserCommentsFragment list = UserCommentsFragment.newInstance(5);
        list.setUserId(ids[0]);
        AppHost.runUntilNextActivity(300);
        mine.getSupportFragmentManager().beginTransaction().add(R.id.fl_profile, list).commitNow();
        await(list.getView(), "stock talk");
    }

    @Test
    public void myOwnTabsSayWhenThereIsNothingYet() throws Exception {
        // hanako's comments exist but the tab is taro's own, so both empty messages show and
        // neither of her texts appears.
        hanakoComments();
        View tab = page(profileOf(0), ProfileCommentFragment.class);
        await(tab, "コメントはまだありません");
        await(tab, "掲示板へのコメントはまだありません");
        assertTrue(find(tab, "stock talk") == null && find(tab, "board talk") == null);
    }
}
