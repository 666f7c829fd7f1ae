/*
 * Checks the profile screen: its header for one's own page, another user's page and an unknown id,
 * and the ranking, stamp and history tabs that fill once settleOneDay places two opposite bets and
 * closes the day on the stub server. Tests move between screens by clicking, running the app until
 * the next activity Intent and launching it. Two tests build ProfileActivity with Robolectric's
 * ActivityController to control lifecycle order, and AppHost.holdRequests parks server answers
 * until release so a screen can be left before its answer arrives. Each test gets a fresh
 * ApiServer.
 */
package com.cytera.asukabu.activity.user;

import static com.cytera.asukabu.activity.user.Profiles.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.cytera.asukabu.AppHost;
import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.SplashActivity;
import com.cytera.asukabu.activity.setting.WinnersActivity;
import com.cytera.asukabu.activity.stock.StockActivity;
import com.cytera.asukabu.activity.user.fragment.HistoryFragment;
import com.cytera.asukabu.activity.user.fragment.ProfileSwipeFragment;
import com.cytera.asukabu.activity.user.fragment.RankingFragment;
import com.cytera.asukabu.activity.user.fragment.StampFragment;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.schedulers.TestScheduler;

import stubserver.ApiServer;

/** Jobs 23, 25, 26, 28: the profile header, and the ranking, stamp and bet-history tabs fed by settled bets. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ProfileJobsTest {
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

    @Test
    public void myPageFromTheMenuShowsHeaderOpensBannerAndFullAvatar() throws Exception {
        // signIn returns the Intent of the screen shown after sign-in, here the stock screen whose
        // menu opens the profile.
        Activity stock = AppHost.launch(signIn(server, "taro"));
        AppHost.runUntilNextActivity(1000);
        click(stock.findViewById(R.id.menu_profile));
        Intent next = AppHost.runUntilNextActivity(1000);
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        Activity profile = AppHost.launch(next);
        AppHost.runUntilNextActivity(1500);

        View root = profile.getWindow().getDecorView();
        // await returns the view holding the text, so its id shows the name went into the username
        // field and not elsewhere.
        assertEquals(R.id.tv_username, await(root, "taro").getId());
        assertEquals("0フォロワー", text(root, R.id.tv_my_follower));
        // On one's own page settings are shown and follow is hidden; another user's page is the
        // reverse.
        assertEquals(View.VISIBLE, root.findViewById(R.id.btn_setting).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.btn_follow).getVisibility());

        click(profile.findViewById(R.id.iv_banner));
        Intent browser = AppHost.runUntilNextActivity(3000);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The expected browser URI is read from the server during the test, so the check follows
        // whatever the stub serves.
        assertEquals(api(server, myToken(), "GET", "/campaign/rakuten_url.json", null).get("rakuten_url").getAsString(),
                browser.getDataString());

        click(profile.findViewById(R.id.img_avatar));
        Intent full = AppHost.runUntilNextActivity(1000);
        assertEquals(ProfileAvatarActivity.class.getName(), full.getComponent().getClassName());
        // The full-size avatar screen receives the user's thumbnail_url in ARGS_PROOF_IMAGE, and
        // tapping the image finishes it.
        assertEquals(api(server, myToken(), "GET", "/x1/users/me.json", null).get("thumbnail_url").getAsString(),
                full.getStringExtra("ARGS_PROOF_IMAGE"));
        Activity avatar = AppHost.launch(full);
        click(avatar.findViewById(R.id.iv_profile_avatar_full));
        assertTrue(avatar.isFinishing());
    }

    @Test
    public void ownIdCountsAsMyPageOthersGetFollowAndUnknownIdsClearTheHeader() throws Exception {
        signIn(server, "taro");
        long hanako = server.addUser("hanako", "hanako@example.com", "secret");

        // Passing the signed-in user's real id, not 0, must still be treated as one's own page.
        View own = profileOf(me()).getWindow().getDecorView();
        await(own, "taro");
        assertEquals(View.VISIBLE, own.findViewById(R.id.btn_setting).getVisibility());

        View other = profileOf(hanako).getWindow().getDecorView();
        assertEquals(R.id.tv_username, await(other, "hanako").getId());
        assertEquals(View.GONE, other.findViewById(R.id.btn_setting).getVisibility());
        assertEquals("フォローする", text(other, R.id.btn_follow));

        // An id with no user on the stub leaves the username empty, hides follow and raises a
        // toast.
        View unknown = profileOf(999999).getWindow().getDecorView();
        assertEquals("", text(unknown, R.id.tv_username));
        assertEquals(View.GONE, unknown.findViewById(R.id.btn_follow).getVisibility());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    /** taro bets up, hanako down, the day closes higher: taro won. */
    private long settleOneDay() throws Exception {
        signIn(server, "taro");
        long hanako = server.addUser("hanako", "hanako@example.com", "secret");
        bet(server, myToken(), 1);
        bet(server, server.issueToken(hanako), 2);
        // Closing the day settles both bets, which is what the ranking, stamp and history tabs
        // read.
        server.closeDay(1_000_000);
        return hanako;
    }

    @Test
    public void rankingTabListsTheDaysWinnerFirstAndOpensRankedProfiles() throws Exception {
        long hanako = settleOneDay();
        View ranking = page(profileOf(0), RankingFragment.class);

        // The second child of ln_main holds the rank summary; taro, the winner, is ranked 1.
        View total = ((ViewGroup) ranking.findViewById(R.id.ln_main)).getChildAt(1);
        await(total, "1位");
        assertEquals(R.id.tv_rank_number, await(total, "1").getId());
        // The first row of the ranked list is taro, and tapping it starts taro's profile.
        View first = ((ViewGroup) total.findViewById(R.id.main_view)).getChildAt(0);
        assertEquals("1位", text(first, R.id.tv_rank));
        assertEquals("taro", text(first, R.id.tv_name));

        click(first.findViewById(R.id.item_container));
        Intent next = AppHost.runUntilNextActivity(500);
        assertEquals(me(), next.getLongExtra("user_id", 0));
        View theirs = page(profileOf(hanako), RankingFragment.class);
        await(theirs, "このユーザの\nランキング:");
        assertEquals("このユーザの\nランキング:", text(theirs, R.id.tv_name));
        // On hanako's page the summary label switches to the other-user wording and shows her
        // rank, 2.
        assertEquals(R.id.tv_rank_number, await(((ViewGroup) theirs.findViewById(R.id.ln_main)).getChildAt(1), "2").getId());
    }

    @Test
    public void ownRankingIsFilledWhenTheProfileArrivesBeforeTheTabsListen() throws Exception {
        settleOneDay();
        // the window shows (and the pager adds its tabs) only after the server's profile answer is bound
        ActivityController<ProfileActivity> profile = Robolectric.buildActivity(ProfileActivity.class).create().start().resume();
        // Running 100 ms lets the profile answer bind before the window is made visible, so the
        // ranking tab starts listening after the data arrived and must still show it.
        AppHost.runUntilNextActivity(100);
        await(page(profile.get(), ProfileSwipeFragment.class), "taro");
        View ranking = page(profile.visible().get(), RankingFragment.class);
        assertEquals(R.id.tv_rank_number, await(((ViewGroup) ranking.findViewById(R.id.ln_main)).getChildAt(1), "1").getId());
    }

    @Test
    public void aProfileLeftBeforeItsAnswerLeavesMyRankingAsItWas() throws Exception {
        long hanako = settleOneDay();
        ActivityController<ProfileActivity> mine = Robolectric.buildActivity(ProfileActivity.class).setup();
        // This block of the own page is kept and checked after the other profile is destroyed; it
        // must still show taro's label and rank 1.
        View total = ((ViewGroup) page(mine.get(), RankingFragment.class).findViewById(R.id.ln_main)).getChildAt(1);
        await(total, "1");
        mine.pause();
        // hanako's profile opens and is left before the server answers it
        TestScheduler held = AppHost.holdRequests();
        ActivityController<ProfileActivity> theirs = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("user_id", hanako)).setup().pause();
        mine.resume();
        theirs.stop().destroy();
        AppHost.release(held);
        AppHost.runUntilNextActivity(1500);
        assertEquals("あなたの\nランキング:", text(total, R.id.tv_name));
        assertEquals("1", text(total, R.id.tv_rank_number));
    }

    @Test
    public void stampsTabShowsEarnedStampsAndConfirmsOwnOnTap() throws Exception {
        long hanako = settleOneDay();
        View stamps = page(profileOf(0), StampFragment.class);
        // A stamp's cell is the parent of its title text; earned and not yet confirmed, it shows
        // the new badge.
        View cell = (View) await(stamps, "はじめての的中").getParent();
        assertEquals(View.VISIBLE, cell.findViewById(R.id.img_newbadge).getVisibility());

        // Tapping opens a detail dialog, hides the badge and marks the grade confirmed on the
        // server, checked by scanning the grades for that name with a non-null confirmed_at.
        click(cell.findViewById(R.id.img_stamp));
        AppHost.runUntilNextActivity(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("はじめての的中", text(dialog.getWindow().getDecorView(), R.id.tv_title));
        assertFalse(cell.findViewById(R.id.img_newbadge).isShown());
        boolean confirmed = false;
        for (com.google.gson.JsonElement g : api(server, myToken(), "GET", "/x1/users/me/grades.json", null).getAsJsonArray("items")) {
            confirmed |= "はじめての的中".equals(((JsonObject) g).get("name").getAsString()) && !((JsonObject) g).get("confirmed_at").isJsonNull();
        }
        assertTrue(confirmed);

        // hanako, who lost, holds a different stamp and lacks taro's; on another user's page no
        // badge shows and a tap gives a toast instead of the dialog.
        View theirs = page(profileOf(hanako), StampFragment.class);
        View cell2 = (View) await(theirs, "はじめての予想").getParent();
        assertNull(find(theirs, "はじめての的中"));
        assertFalse(cell2.findViewById(R.id.img_newbadge).isShown());
        click(cell2.findViewById(R.id.img_stamp));
        assertEquals("他の人の実績詳細は開けません。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyTabShowsRecordAndOpensThatDaysStock() throws Exception {
        long hanako = settleOneDay();
        View history = page(profileOf(0), HistoryFragment.class);
        View row = row(await(history, "トヨタ自動車"), "トヨタ自動車");
        // One win and no losses, so the rate ends in 100%; hanako's single loss gives 0%.
        assertEquals("1", text(history, R.id.tv_bet_win));
        assertEquals("0", text(history, R.id.tv_bet_lost));
        assertTrue(text(history, R.id.tv_bet_percent).endsWith("100%"));
        // Only one's own rows show the arrow and open the stock; hanako's arrow is INVISIBLE and a
        // tap starts nothing, so runUntilNextActivity returns null.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_arrow).getVisibility());

        click(row);
        Intent next = AppHost.runUntilNextActivity(500);
        assertEquals(StockActivity.class.getName(), next.getComponent().getClassName());
        // The stock screen is started with KEY_IS_FROM_HISTORY set and still shows the settled
        // day's stock name.
        assertTrue(next.getBooleanExtra("KEY_IS_FROM_HISTORY", false));
        Activity stock = AppHost.launch(next);
        AppHost.runUntilNextActivity(2000);
        assertTrue(text(stock.getWindow().getDecorView(), R.id.tv_stock_name).startsWith("トヨタ自動車"));

        View theirs = page(profileOf(hanako), HistoryFragment.class);
        View theirRow = row(await(theirs, "トヨタ自動車"), "トヨタ自動車");
        assertTrue(text(theirs, R.id.tv_bet_percent).endsWith("0%"));
        assertEquals(View.INVISIBLE, theirRow.findViewById(R.id.iv_arrow).getVisibility());
        click(theirRow);
        assertNull(AppHost.runUntilNextActivity(300));
        assertEquals("他の人の結果詳細は開けません。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshedHistoryShowsTodaysOpenBetWithoutAResult() throws Exception {
        settleOneDay();
        Activity profile = profileOf(0);
        View history = page(profile, HistoryFragment.class);
        await(history, "トヨタ自動車");
        // After the close the current stock has changed, so this bet is open; it is placed after
        // the tab loaded, so only the refresh can bring it in.
        bet(server, myToken(), 2);
        part(profile, HistoryFragment.class).onRefresh();
        View open = row(await(history, "ソニーグループ"), "ソニーグループ");
        // The open bet has no result image yet, while the settled row keeps its drawable.
        assertNull(((android.widget.ImageView) open.findViewById(R.id.img_result)).getDrawable());
        assertNotNull(((android.widget.ImageView) row(history, "トヨタ自動車").findViewById(R.id.img_result)).getDrawable());
    }

    @Test
    public void aCampaignWinnerGetsTheNoticeOnTheNextLaunch() throws Exception {
        settleOneDay();
        View before = profileOf(0).getWindow().getDecorView();
        await(before, "taro");
        // taro has won but the notice stays hidden until a fresh launch through the splash screen.
        assertEquals(View.GONE, before.findViewById(R.id.btnNotice).getVisibility());

        AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // The splash is given up to 8000 ms to finish its startup before the profile is reopened.
        AppHost.runUntilNextActivity(8000);
        Activity after = profileOf(0);
        click(await(after.getWindow().getDecorView(), "当選のお知らせ"));
        assertEquals(WinnersActivity.class.getName(), AppHost.runUntilNextActivity(500).getComponent().getClassName());
    }
}
