/*
 * Hosts profile fragments directly on a profile activity and checks what they show and which
 * screens they open. host adds a fragment to fl_profile, fetches the user from the stub server,
 * posts it as a UserDto on the app's bus and runs the app so the fragment can bind it; open clicks
 * a control and launches the activity that starts. hanakoWrites seeds a stock comment, a board
 * comment and a bookmark for hanako and keeps the board's id and title in fields for later checks.
 * Each test starts its own ApiServer and stops it afterwards.
 */
package com.cytera.asukabu.activity.user;

import static com.cytera.asukabu.activity.user.Profiles.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cytera.asukabu.AppHost;
import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.message_room.RoomDetailActivity;
import com.cytera.asukabu.activity.stock.StockActivity;
import com.cytera.asukabu.activity.user.fragment.ProfMain2Fragment;
import com.cytera.asukabu.activity.user.fragment.ProfMainFragment;
import com.cytera.asukabu.activity.user.fragment.ProfMainThreadCommentsFragment;
import com.cytera.asukabu.activity.user.fragment.ProfMainCommentFragment;
import com.cytera.asukabu.activity.user.fragment.WantHold2Fragment;
import com.cytera.asukabu.activity.user.fragment.WantHoldFragment;
import com.cytera.asukabu.MainApplication;
import com.cytera.asukabu.dto.UserDto;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.ApiServer;

/**
 * Job 29: the profile parts no screen attaches (ProfMain*, WantHold*), each hosted on a profile the way their code
 * expects (a BaseActivity host, the viewed UserDto on the bus), and the screens they open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ProfilePartsJobsTest {
    private static final long KABUKO = 2; // seed user: wants stock 1, holds stock 2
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

    /** The part joins the user's profile, and the viewed UserDto comes to it on the app's bus as its parent would post it. */
    private View host(long userId, Fragment part) throws Exception {
        // commitNow adds the fragment at once, so it already exists when the UserDto is posted
        // below.
        Activity profile = profileOf(userId);
        ((FragmentActivity) profile).getSupportFragmentManager().beginTransaction().add(R.id.fl_profile, part).commitNow();
        JsonObject user = api(server, myToken(), "GET", "/x1/users/" + userId + ".json", null);
        // The server's JSON is turned into a UserDto with Gson, the type the fragments expect on
        // the bus.
        MainApplication.get(profile).getBus().post(new Gson().fromJson(user, UserDto.class));
        AppHost.runUntilNextActivity(500);
        return part.getView();
    }

    /**
     * Clicks the control, waits up to 500 ms for the activity it starts and returns that activity
     * launched.
     */
    private static Activity open(View button) throws Exception {
        click(button);
        return AppHost.launch(AppHost.runUntilNextActivity(500));
    }

    /**
     * Filled only by hanakoWrites; commentPartFollowsAtOnceAndUnfollowsAfterConfirming declares
     * its own local hanako instead.
     */
    private long hanako, boardId;
    private String boardTitle;

    /** hanako comments on today's stock and on a board, and bookmarks that board. */
    private void hanakoWrites() throws Exception {
        signIn(server, "taro");
        hanako = server.addUser("hanako", "hanako@example.com", "secret");
        String token = server.issueToken(hanako);
        JsonObject cur = api(server, token, "GET", "/x1/asukabu.json", null).getAsJsonObject("current");
        api(server, token, "POST", "/x1/asukabu/" + cur.get("stock_id").getAsLong() + "/" + cur.get("asukabu_date").getAsString()
                + "/comments.json", "text=stock+talk");
        // The third thread in the list is used, and its title is what the bookmark list must later
        // show.
        JsonObject board = api(server, token, "GET", "/x2/board_threads.json", null).getAsJsonArray("items").get(2).getAsJsonObject();
        boardId = board.get("board_thread_id").getAsLong();
        boardTitle = board.get("title").getAsString();
        api(server, token, "POST", "/x1/board_threads/" + boardId + "/comments.json", "text=board+talk");
        api(server, token, "POST", "/x1/board_threads/" + boardId + "/bookmark.json", "");
    }

    @Test
    public void countsOpenTheUsersCommentsBoardPostsAndBookmarkedBoards() throws Exception {
        hanakoWrites();
        View part = host(hanako, new ProfMain2Fragment());
        // Each count is 1: one stock comment, one board comment and one bookmark.
        await(part, "1");
        assertEquals("1", text(part, R.id.tv_comments_count));
        assertEquals("1", text(part, R.id.tv_board_comments_count));
        assertEquals("1", text(part, R.id.tv_bookmarks_count));

        Activity comments = open(part.findViewById(R.id.ln_comment));
        View row = row(await(comments.getWindow().getDecorView(), "stock talk"), "stock talk");
        assertEquals("このユーザのコメント数", text(comments.getWindow().getDecorView(), R.id.tv_top_title));
        assertEquals("1", text(comments.getWindow().getDecorView(), R.id.tv_total_comment));
        click(row.findViewById(R.id.tv_love));
        AppHost.runUntilNextActivity(1000);
        assertEquals("1", text(row, R.id.tv_love));
        // The like is confirmed from hanako's side, reading her own comments with a token issued
        // to her.
        assertEquals(1, api(server, server.issueToken(hanako), "GET", "/x1/users/me/comments.json", null).getAsJsonArray("items").get(0)
                .getAsJsonObject().get("goods").getAsInt());

        // ln_question opens her board posts, whose row leads to the board room for boardId;
        // ln_thread_board opens her bookmarked boards, listed by title.
        Activity posts = open(part.findViewById(R.id.ln_question));
        click(row(await(posts.getWindow().getDecorView(), "board talk"), "board talk").findViewById(R.id.tv_comment));
        Intent room = AppHost.runUntilNextActivity(500);
        assertEquals(RoomDetailActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(boardId, room.getLongExtra("key_thread_board_id", 0));

        Activity bookmarks = open(part.findViewById(R.id.ln_thread_board));
        await(bookmarks.getWindow().getDecorView(), boardTitle);
    }

    @Test
    public void mainPartTabsSwapCommentsBoardPostsAndBookmarks() throws Exception {
        hanakoWrites();
        ProfMainFragment main = new ProfMainFragment();
        // ProfMainFragment gets the viewed user as a user_id argument, set before it is hosted.
        Bundle args = new Bundle();
        args.putLong("user_id", hanako);
        main.setArguments(args);
        View part = host(hanako, main);
        await(part, "stock talk");
        // The comment tab starts selected, shown as disabled; the other tabs bring up the board
        // post and the bookmarked board's title.
        assertFalse(part.findViewById(R.id.tab_comment).isEnabled());
        click(part.findViewById(R.id.tab_question));
        await(part, "board talk");
        // The follow control is hidden on the board tab and shows its label again after returning
        // to the comment tab.
        assertFalse(part.findViewById(R.id.frm_btn_follow).isShown());
        click(part.findViewById(R.id.tab_answer));
        await(part, boardTitle);
        click(part.findViewById(R.id.tab_comment));
        await(part, "stock talk");
        assertEquals("フォローする", text(part, R.id.btn_follow));
    }

    @Test
    public void boardCommentPartListsTheirBoardCommentsWithTotals() throws Exception {
        hanakoWrites();
        ProfMainThreadCommentsFragment board = new ProfMainThreadCommentsFragment();
        Bundle args = new Bundle();
        args.putLong("user_id", hanako);
        board.setArguments(args);
        View part = host(hanako, board);
        await(part, "board talk");
        assertEquals("1", text(part, R.id.tv_sum_comments));
        // One board comment with no likes.
        assertEquals("0", text(part, R.id.tv_good_comments));
    }

    @Test
    public void commentPartListsTheirCommentsWithTotals() throws Exception {
        hanakoWrites();
        View part = host(hanako, new ProfMainCommentFragment());
        await(part, "stock talk");
        assertEquals("1", text(part, R.id.tv_sum_comments));
    }

    @Test
    public void wantedAndHeldStocksOpenAsListsAndRowsOpenTheStock() throws Exception {
        // KABUKO is a seeded user, so only taro needs signing in.
        signIn(server, "taro");
        View part = host(KABUKO, new WantHold2Fragment());
        Activity wants = open(part.findViewById(R.id.ln_want));
        await(wants.getWindow().getDecorView(), "トヨタ自動車");
        Activity holds = open(part.findViewById(R.id.ln_hold));
        await(holds.getWindow().getDecorView(), "ソニーグループ");

        // In the switcher a wanted row opens that stock with key_stock_id 1, and the hold and want
        // buttons swap the list, the chosen one disabled.
        View switcher = host(KABUKO, new WantHoldFragment());
        click(row(await(switcher, "トヨタ自動車"), "トヨタ自動車"));
        Intent stock = AppHost.runUntilNextActivity(500);
        assertEquals(StockActivity.class.getName(), stock.getComponent().getClassName());
        assertEquals(1, stock.getLongExtra("key_stock_id", 0));
        click(switcher.findViewById(R.id.btn_hold));
        await(switcher, "ソニーグループ");
        assertFalse(switcher.findViewById(R.id.btn_hold).isEnabled());
        click(switcher.findViewById(R.id.btn_want));
        await(switcher, "トヨタ自動車");
    }

    @Test
    public void commentPartFollowsAtOnceAndUnfollowsAfterConfirming() throws Exception {
        signIn(server, "taro");
        long hanako = server.addUser("hanako", "hanako@example.com", "secret");
        View part = host(hanako, new ProfMainCommentFragment());
        // Follow takes effect on one click; unfollow first shows a dialog whose confirm button
        // must be pressed.
        click(await(part, "フォローする"));
        await(part, "フォロー中");
        assertEquals(1, api(server, myToken(), "GET", "/x1/users/me/followings.json", null).getAsJsonArray("items").size());

        click(part.findViewById(R.id.btn_follow));
        AppHost.runUntilNextActivity(500);
        click(find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "はい"));
        await(part, "フォローする");
        assertEquals(0, api(server, myToken(), "GET", "/x1/users/me/followings.json", null).getAsJsonArray("items").size());
    }

    @Test
    public void followAnswersComingAfterThePartIsGoneShowNothing() throws Exception {
        signIn(server, "taro");
        // main's argument bundle is the same object throughout, so each pass writes the current
        // user's id into it before hosting.
        ProfMainFragment main = new ProfMainFragment();
        main.setArguments(new Bundle());
        Fragment[] parts = {new ProfMainCommentFragment(), main};
        String[] names = {"hanako", "jiro"};
        for (int i = 0; i < parts.length; i++) {
            Fragment part = parts[i];
            long user = server.addUser(names[i], names[i] + "@example.com", "secret");
            main.getArguments().putLong("user_id", user);
            View view = host(user, part);
            // The toast count is taken before the follow click; removing the part at once and
            // running a second must leave it unchanged, and the failure message names the fragment
            // class.
            int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
            await(view, "フォローする").performClick();
            part.getFragmentManager().beginTransaction().remove(part).commitNow();
            AppHost.runUntilNextActivity(1000);
            assertEquals(part.getClass().getSimpleName(), toasts, org.robolectric.shadows.ShadowToast.shownToastCount());
        }
    }

    @Test
    public void myOwnEmptyCommentListSaysSo() throws Exception {
        signIn(server, "taro");
        // Opened with only a title and no user id, the list shows the signed-in user's empty
        // comments with the own-user wording.
        Activity comments = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), UserCommentsActivity.class).putExtra("key_title", "コメント"));
        await(comments.getWindow().getDecorView(), "コメントはまだありません");
        assertEquals("0", text(comments.getWindow().getDecorView(), R.id.tv_total_comment));
        assertEquals("あなたのコメント数", text(comments.getWindow().getDecorView(), R.id.tv_top_title));
    }
}
