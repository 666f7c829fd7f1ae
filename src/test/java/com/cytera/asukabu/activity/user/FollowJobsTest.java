/*
 * Exercises following, the follower and following lists, and user search against a stub ApiServer
 * started for each test and stopped afterwards. The static Profiles helpers sign a user in, open
 * profiles, wait for text and call the stub's JSON endpoints directly, so each test can compare
 * what the UI shows with what the server holds. AppHost.runUntilNextActivity advances the app
 * until an activity starts or the time limit passes and returns that Intent, which AppHost.launch
 * turns into a live activity.
 */
package com.cytera.asukabu.activity.user;

import static com.cytera.asukabu.activity.user.Profiles.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cytera.asukabu.AppHost;
import com.cytera.asukabu.R;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.ApiServer;

/** Job 24: follow and unfollow from a profile, the follow lists, and the user search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FollowJobsTest {
    private ApiServer server;

    @Before
    public void setUp() {
        // A new server for each test means users and follows never carry over from one test to the
        // next.
        server = ApiServer.start();
        AppHost.startDevice();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Asks the server, with the signed-in user's token, for the items array of accounts that user
     * follows.
     */
    private JsonArray myFollowings() throws Exception {
        return api(server, myToken(), "GET", "/x1/users/me/followings.json", null).getAsJsonArray("items");
    }

    @Test
    public void followFromProfileThenFindThemInMyListAndBySearch() throws Exception {
        signIn(server, "taro");
        long hanako = server.addUser("hanako", "hanako@example.com", "secret");
        View theirs = profileOf(hanako).getWindow().getDecorView();
        await(theirs, "hanako");

        // The button toggles: three clicks follow, unfollow and follow again, and after each the
        // page's follower count and the server's list must agree, ending followed for the steps
        // below.
        click(theirs.findViewById(R.id.btn_follow));
        await(theirs, "フォロー中");
        assertEquals("1フォロワー", text(theirs, R.id.tv_my_follower));
        assertEquals(hanako, myFollowings().get(0).getAsJsonObject().get("user_id").getAsLong());
        click(theirs.findViewById(R.id.btn_follow));
        await(theirs, "フォローする");
        assertEquals("0フォロワー", text(theirs, R.id.tv_my_follower));
        assertEquals(0, myFollowings().size());
        click(theirs.findViewById(R.id.btn_follow));
        await(theirs, "フォロー中");

        // Id 0 opens the signed-in user's own profile, which now counts one followed account.
        Activity mine = profileOf(0);
        await(mine.getWindow().getDecorView(), "1フォロー");
        click(mine.findViewById(R.id.tv_my_following));
        Intent next = AppHost.runUntilNextActivity(500);
        // The default of -1 means an absent extra cannot pass as a real user id.
        assertEquals(me(), next.getLongExtra("user_id", -1));
        Activity follow = AppHost.launch(next);
        click(row(await(follow.getWindow().getDecorView(), "hanako"), "hanako"));
        assertEquals(hanako, AppHost.runUntilNextActivity(500).getLongExtra("user_id", 0));

        click(follow.findViewById(R.id.btn_search));
        next = AppHost.runUntilNextActivity(500);
        assertEquals(SearchUserActivity.class.getName(), next.getComponent().getClassName());
        Activity search = AppHost.launch(next);
        ((EditText) search.findViewById(R.id.et_keyword)).setText("hana");
        click(search.findViewById(R.id.btn_search));
        click(row(await(search.getWindow().getDecorView(), "hanako"), "hanako"));
        assertEquals(hanako, AppHost.runUntilNextActivity(500).getLongExtra("user_id", 0));
    }

    @Test
    public void followerPageTogglesAndRowsShowTodaysBet() throws Exception {
        signIn(server, "taro");
        long hanako = server.addUser("hanako", "hanako@example.com", "secret");
        String token = server.issueToken(hanako);
        // hanako follows taro and bets with her own token, so she appears in taro's follower list
        // with a bet marker.
        api(server, token, "POST", "/x1/users/" + me() + "/follow.json", "");
        bet(server, token, 2);

        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), FollowActivity.class);
        intent.putExtra("user_id", me());
        intent.putExtra("is_follower", true);
        // is_follower set to true opens the follower page, whose own button is disabled because it
        // is the page showing.
        Activity follow = AppHost.launch(intent);
        View root = follow.getWindow().getDecorView();
        View row = row(await(root, "hanako"), "hanako");
        assertFalse(follow.findViewById(R.id.btn_followers).isEnabled());
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_bet_status).getVisibility());

        // Switching to followings swaps which button is disabled; taro follows nobody, so the
        // empty-list message appears.
        click(follow.findViewById(R.id.btn_followings));
        assertTrue(follow.findViewById(R.id.btn_followers).isEnabled());
        assertFalse(follow.findViewById(R.id.btn_followings).isEnabled());
        assertEquals(0, ((android.support.v4.view.ViewPager) follow.findViewById(R.id.main_viewpaper)).getCurrentItem());
        await(root, "フォローしているユーザーがいません。");
    }

    @Test
    public void searchWithoutMatchSaysSoAndNoKeywordYetSendsNothing() throws Exception {
        signIn(server, "taro");
        server.addUser("hanako", "hanako@example.com", "secret");
        Activity search = AppHost.launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SearchUserActivity.class));
        View root = search.getWindow().getDecorView();
        EditText keyword = search.findViewById(R.id.et_keyword);

        // With an empty keyword neither the button nor a pull-to-refresh may reach the server:
        // after the wait neither user is listed.
        click(search.findViewById(R.id.btn_search));
        ((SearchUserActivity) search).onRefresh();
        AppHost.runUntilNextActivity(500);
        assertNull(find(root, "hanako"));
        assertNull(find(root, "taro"));

        keyword.setText("hana");
        // The keyboard's search action starts a search just as the button does.
        keyword.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        await(root, "hanako");

        // A keyword that matches nobody shows the no-result view and clears the earlier row.
        keyword.setText("nobody");
        click(search.findViewById(R.id.btn_search));
        AppHost.runUntilNextActivity(1000);
        assertTrue(search.findViewById(R.id.txtNoResult).isShown());
        assertNull(find(root, "hanako"));
    }

    @Test
    public void aNewSearchDropsTheAnswerToTheOneBefore() throws Exception {
        signIn(server, "taro");
        server.addUser("hanako", "hanako@example.com", "secret");
        server.addUser("jiro", "jiro@example.com", "secret");
        Activity search = AppHost.launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SearchUserActivity.class));
        View root = search.getWindow().getDecorView();
        EditText keyword = search.findViewById(R.id.et_keyword);
        // Two searches go out back to back without waiting; only the later keyword's results may
        // remain once both answers are in.
        keyword.setText("hana");
        keyword.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        keyword.setText("jiro");
        keyword.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        await(root, "jiro");
        // Waiting on after jiro appears gives the earlier answer time to land, so the null check
        // shows it was dropped and not merely late.
        AppHost.runUntilNextActivity(1000);
        assertNull(find(root, "hanako"));
    }
}
