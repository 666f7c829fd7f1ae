/*
 * Drives the settings screens under Robolectric against a local ApiServer, and checks both what
 * the screens show and what the server ends up holding. Each test starts a fresh server, then
 * setUp signs the app in as a new user through PrefStore. Tests launch activities through AppHost
 * and follow the intents those activities start. The static helpers click, next, page and tap step
 * through screens and web links, while api seeds or reads server state over HTTP as the same
 * session. waitFor, together with rows and layout, polls the main looper until asynchronous loads
 * become visible.
 */
package com.cytera.asukabu.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cytera.asukabu.AppHost;
import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.user.SignupCaseDActivity;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.util.PrefStore.PrefKey;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

/** Jobs 30, 31, 34, 35, 36: the settings menu and its pages, mail and push settings, help, winners, block list. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * The Robolectric application context; every PrefStore read and write and every
     * started-activity lookup in these tests goes through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started afresh in setUp and stopped in tearDown, so no user, bet or block carries over from
     * one test to the next.
     */
    private ApiServer server;
    /**
     * Server-side id of the user created in setUp; job30 expects it as the user_id parameter of
     * the terms page URL.
     */
    private long userId;
    /**
     * Session token for that user; api sends it as the X-Asukabu-Token header, so set-up calls act
     * as the same user the app is signed in as.
     */
    private String token;

    /**
     * Order matters here: the server must run before the user and token can exist, and USER_ID and
     * AUTH_TOKEN must be in PrefStore before any activity launches so the screens act as taro.
     */
    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        AppHost.startDevice();
        userId = server.addUser("taro", "taro@example.com", "secret");
        token = server.issueToken(userId);
        PrefStore.putObjectForKey(app, PrefKey.USER_ID, userId);
        PrefStore.putObjectForKey(app, PrefKey.AUTH_TOKEN, token);
    }

    /**
     * Stops the server so the next test's setUp can start its own.
     */
    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void job30_settingsRowOpensTermsPageForTheUserAndReviewOpensTheStore() throws Exception {
        storeInit();
        Activity settings = AppHost.launch(new Intent(app, SettingActivity.class));
        assertTrue(text(settings, R.id.app_version).length() > 0);
        assertEquals(View.GONE, settings.findViewById(R.id.tv_notice).getVisibility());

        WebView web = page(click(settings, R.id.termofuse));
        assertEquals("https://www.asukabu.example/docs/terms.html?user_id=" + userId, shadowOf(web).getLastLoadedUrl());
        assertEquals("利用規約", text((Activity) web.getContext(), R.id.tv_header_title));

        Intent store = click(settings, R.id.review_app);
        assertEquals("market://details?id=com.cytera.asukabu", store.getDataString());
    }

    @Test
    public void job30_rowsAndLinks() throws Exception {
        Activity settings = AppHost.launch(new Intent(app, SettingActivity.class));
        // Without init data the page rows fall back to the fixed page; the store falls back to the web page.
        assertEquals("https://www.stockapp.example/docs/aboutus.html", click(settings, R.id.privacypolicy).getStringExtra("key_info_url"));
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        assertEquals("https://play.google.com/store/apps/details?id=com.cytera.asukabu", click(settings, R.id.review_app).getDataString());
        // Turned off again so later intents to unregistered activities are only recorded.
        shadowOf(app).checkActivities(false);

        // The settings screen reads the init data when it is built, which is why a new
        // SettingActivity is launched after storing it.
        storeInit();
        settings = AppHost.launch(new Intent(app, SettingActivity.class));
        // Rows and expected page names pair up by index: discliamer with disclaimer.html, aboutus
        // with aboutus.html, requests with require.html and goFAQ with faq.html.
        Intent[] pages = {click(settings, R.id.discliamer), click(settings, R.id.aboutus), click(settings, R.id.requests), click(settings, R.id.goFAQ)};
        String[] names = {"disclaimer", "aboutus", "require", "faq"};
        for (int i = 0; i < pages.length; i++) {
            assertEquals("https://www.asukabu.example/docs/" + names[i] + ".html", pages[i].getStringExtra("key_info_url"));
        }
        // Each campaign page URL must not have a path starting with a doubled slash, and opening
        // it must answer HTTP 200.
        for (int id : new int[]{R.id.goNomuraFAQ, R.id.goCampaignTerms}) {
            URL campaignPage = new URL(click(settings, id).getStringExtra("key_info_url"));
            assertFalse(campaignPage.getPath(), campaignPage.getPath().startsWith("//"));
            assertEquals(200, ((HttpURLConnection) campaignPage.openConnection()).getResponseCode());
        }

        // Policy page: every link leaves for the browser.
        WebView policy = page(click(settings, R.id.privacypolicy));
        // True means the app took the link away from the WebView; next() then finds the
        // ACTION_VIEW intent it started for the browser.
        assertTrue(tap(policy, "https://www.asukabu.example/other.html"));
        assertEquals(Intent.ACTION_VIEW, next().getAction());
        // Other pages: the FAQ link opens a new FAQ screen, a banner link the campaign URL in the browser, others load in place.
        WebView terms = page(click(settings, R.id.termofuse));
        assertTrue(tap(terms, "https://www.asukabu.example/docs/faq.html"));
        assertEquals("FAQ", next().getStringExtra("key_info_title"));
        // The browser intent for the banner appears asynchronously, so it is waited for with
        // runUntilNextActivity rather than read at once with next().
        assertTrue(tap(terms, "banner://campaign"));
        Intent campaign = AppHost.runUntilNextActivity(3000);
        assertTrue(campaign.getDataString(), campaign.getDataString().startsWith("http"));
        // False means the WebView loads the link itself.
        assertFalse(tap(terms, "https://www.asukabu.example/docs/next.html"));
        // Back walks the page history before leaving.
        shadowOf(terms).pushEntryToHistory("https://www.asukabu.example/docs/terms.html");
        shadowOf(terms).pushEntryToHistory("https://www.asukabu.example/docs/next.html");
        Activity screen = (Activity) terms.getContext();
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    /**
     * Waiting on a switch that turns on only after the screen's server load ensures the settings
     * have arrived before anything is toggled.
     */
    @Test
    public void job31_mailAndPushSettingsReachTheServer() throws Exception {
        Activity mail = AppHost.launch(click(AppHost.launch(new Intent(app, SettingActivity.class)), R.id.email));
        waitFor(() -> checked(mail, R.id.toggleInformationFromApp));
        assertFalse(checked(mail, R.id.toggleInformationFromNews));
        ((CompoundButton) mail.findViewById(R.id.toggleInformationFromNews)).setChecked(true);
        // Turning news on is sent to the server, which then holds 9 in is_receive_email; waitFor
        // keeps calling me() until the update lands.
        waitFor(() -> me().get("is_receive_email").getAsInt() == 9);

        Activity push = AppHost.launch(click(AppHost.launch(new Intent(app, SettingActivity.class)), R.id.push));
        waitFor(() -> checked(push, R.id.toggleInformationFromFollow));
        ((CompoundButton) push.findViewById(R.id.toggleInformationFromReply)).setChecked(false);
        // Turning reply off leaves push_notify_off at 2 on the server.
        waitFor(() -> me().get("push_notify_off").getAsInt() == 2);
        ((CompoundButton) push.findViewById(R.id.toggleNotificationVibrate)).setChecked(false);
        // Vibrate is read as off on a fresh screen at once, before any wait, so that setting is
        // kept on the device; the reply switch is read only after the new screen's server load.
        Activity again = AppHost.launch(new Intent(app, PushSettingActivity.class));
        assertFalse(checked(again, R.id.toggleNotificationVibrate));
        waitFor(() -> !checked(again, R.id.toggleInformationFromReply));
        assertTrue(checked(again, R.id.toggleInformationFromReminder));
    }

    /**
     * Both flags are seeded through the API before either screen opens, so the switches show
     * server values rather than defaults.
     */
    @Test
    public void job31_flagsBothWaysAndErrors() throws Exception {
        api("PUT", "/users.json", "is_receive_email=10&push_notify_off=13");
        Activity mail = AppHost.launch(new Intent(app, EmailSettingActivity.class));
        Activity push = AppHost.launch(new Intent(app, PushSettingActivity.class));
        waitFor(() -> checked(mail, R.id.toggleInformationFromNews) && checked(push, R.id.toggleInformationFromReply));
        // 10 = 1010: news and asukabu on; 13 = 1101: only reply on.
        assertFalse(checked(mail, R.id.toggleInformationFromCompany) || checked(mail, R.id.toggleInformationFromApp));
        assertTrue(checked(mail, R.id.toggleInformationFromAsukabu));
        assertFalse(checked(push, R.id.toggleInformationFromReminder) || checked(push, R.id.toggleInformationFromAnswer)
                || checked(push, R.id.toggleInformationFromFollow));
        // Loading set the switches without sending anything back.
        assertEquals(10, me().get("is_receive_email").getAsInt());
        assertEquals(13, me().get("push_notify_off").getAsInt());

        // A session the server no longer knows: the error is shown and the switches stay off.
        PrefStore.putObjectForKey(app, PrefKey.AUTH_TOKEN, "gone");
        // Cleared so the wait below only sees a toast raised by this launch.
        ShadowToast.reset();
        Activity failed = AppHost.launch(new Intent(app, EmailSettingActivity.class));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertFalse(checked(failed, R.id.toggleInformationFromApp));
    }

    @Test
    public void job34_helpPagesEndBackInSettingsOrOnSignUpFromSplash() throws Exception {
        Intent help = click(AppHost.launch(new Intent(app, SettingActivity.class)), R.id.goHelp);
        Activity tutorial = AppHost.launch(help);
        // Opened from settings, the tutorial shows four pages with an indicator; its end button
        // only finishes, and next() returning null shows nothing else was started.
        assertEquals(4, ((android.support.v4.view.ViewPager) tutorial.findViewById(R.id.main_viewpaper)).getAdapter().getCount());
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.indicator_view).getVisibility());
        tutorial.findViewById(R.id.btn_end).performClick();
        assertTrue(tutorial.isFinishing());
        assertNull(next());

        // Launched from the splash with key_help set, the end button leads to SignupCaseDActivity
        // and leaves FIRST_LAUNCH true.
        Activity fromSplash = AppHost.launch(new Intent(app, TutorialActivity.class).putExtra("key_help", true).putExtra("KEY_FROM", "splash"));
        assertEquals(SignupCaseDActivity.class.getName(), click(fromSplash, R.id.btn_end).getComponent().getClassName());
        assertTrue(PrefStore.getBoolean(app, PrefKey.FIRST_LAUNCH));

        // Without extras only one page is shown and the end button is hidden.
        Activity signUp = AppHost.launch(new Intent(app, TutorialActivity.class));
        assertEquals(1, ((android.support.v4.view.ViewPager) signUp.findViewById(R.id.main_viewpaper)).getAdapter().getCount());
        assertEquals(View.GONE, signUp.findViewById(R.id.btn_end).getVisibility());

        // Turned, the sign-up screen hands a Twitter sign-in's result (request 140) to the page it shows.
        TutorialActivity turned = Robolectric.buildActivity(TutorialActivity.class).setup().recreate().get();
        turned.onActivityResult(140, Activity.RESULT_OK, new Intent().putExtra("account", "4242:taro_tw"));
        assertEquals("taro_tw", PrefStore.getString(app, PrefKey.TWITTER_NAME));
    }

    @Test
    public void job35_winnerSeesNoticeRowListAndNotice() throws Exception {
        // The bet and the closed day come before storeInit, so the stored init data already
        // reflects the win that makes the notice row visible.
        winOneDay();
        storeInit();
        Activity settings = AppHost.launch(new Intent(app, SettingActivity.class));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_notice).getVisibility());
        Activity winners = AppHost.launch(click(settings, R.id.tv_notice));
        RecyclerView list = winners.findViewById(R.id.recycler_view);
        waitFor(() -> rows(list) > 0);
        assertEquals("初的中キャンペーン", text(list.getChildAt(0), R.id.tvTitle));
        // The popup flag was read on the server and cleared locally.
        waitFor(() -> !PrefStore.getObjectForKey(app, PrefKey.OBJ_INIT, com.cytera.asukabu.dto.InitializeDto.class).isShowCampaignPopup);
        assertFalse(api("GET", "/x1/initialize.json", null).get("is_show_campaign_popup").getAsBoolean());

        list.getChildAt(0).findViewById(R.id.item_container).performClick();
        Intent notice = AppHost.runUntilNextActivity(3000);
        assertEquals("初的中キャンペーン", notice.getStringExtra("key_info_title"));
        WebView page = page(notice);
        // The notice body arrives through loadData rather than a URL, and it must greet the user
        // created in setUp by name.
        assertTrue(shadowOf(page).getLastLoadData().data.contains("taroさん"));

        // Pull to refresh shows the same rows once.
        ((WinnersActivity) winners).onRefresh();
        // A data count of 1 after the refresh shows the rows were replaced rather than appended.
        waitFor(() -> rows(list) > 0);
        assertEquals(1, ((WinnersActivity) winners).winnersAdapter.getDataCount());
    }

    @Test
    public void job36_blockedUserIsListedAndUnblocked() throws Exception {
        long other = server.addUser("jiro", "jiro@example.com", "pw");
        // The block is created on the server as the signed-in user, so the list screen has to
        // fetch it.
        api("POST", "/x1/blocks.json", "user_id=" + other);
        Activity blocks = AppHost.launch(click(AppHost.launch(new Intent(app, SettingActivity.class)), R.id.blocklist));
        RecyclerView list = blocks.findViewById(R.id.recycler_view);
        waitFor(() -> rows(list) > 0);
        assertEquals("jiro", text(list.getChildAt(0), R.id.tv_name));
        list.getChildAt(0).findViewById(R.id.btn_unblock).performClick();
        // The unblock is confirmed on the server first; the list is then polled until its last row
        // is gone.
        waitFor(() -> api("GET", "/x1/blocks.json", null).getAsJsonArray("blocking").size() == 0);
        waitFor(() -> rows(list) == 0);
    }

    /**
     * Gives the signed-in user a bet on the server's current stock and date, then has the server
     * close the day. buysell=1 is the value BetJobsTest reads back after an up tap.
     */
    private void winOneDay() throws Exception {
        JsonObject day = api("GET", "/x1/asukabu/current.json", null);
        api("POST", "/x1/asukabu/" + day.getAsJsonObject("stock").get("stock_id").getAsLong() + "/" + day.get("asukabu_date").getAsString() + "/bets.json", "buysell=1");
        server.closeDay(1_000_000);
    }

    /** What the splash stores: the server's init data for this session. */
    private void storeInit() throws Exception {
        // The JSON is stored as text; job35 reads it back from PrefStore as an InitializeDto.
        PrefStore.putString(app, PrefKey.OBJ_INIT, api("GET", "/x1/initialize.json", null).toString());
    }

    /**
     * The signed-in user's record as the server holds it; the flag checks read is_receive_email
     * and push_notify_off from it.
     */
    private JsonObject me() {
        return api("GET", "/x1/users/me.json", null);
    }

    private JsonObject api(String method, String path, String form) {
        return api(server, token, method, path, form);
    }

    /** A call to the stand-in server as the given session (to set up or read what the server holds). */
    static JsonObject api(ApiServer server, String token, String method, String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("X-Asukabu-Token", token);
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Clicks the view and waits for the activity it starts, passing 2000 as runUntilNextActivity's
     * limit. It fails with "nothing opened" when none appears, so callers use the returned intent
     * without null checks.
     */
    static Intent click(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        Intent next = AppHost.runUntilNextActivity(2000);
        assertNotNull("nothing opened", next);
        return next;
    }

    /**
     * Idles the main looper so a posted start runs, then takes the next recorded intent. Unlike
     * click, it does not wait and returns null when nothing was started.
     */
    static Intent next() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Launches the intent's screen and returns its WebView, whose last loaded URL or data callers
     * then check or whose links they tap.
     */
    static WebView page(Intent intent) throws Exception {
        return AppHost.launch(intent).findViewById(R.id.wv_info);
    }

    /** The user taps a link in the page: true when the app handled it itself. */
    static boolean tap(WebView web, String url) {
        // Calls the page's WebViewClient directly, as the WebView would for a tapped link, so no
        // page is actually loaded here.
        return ((ShadowWebView) shadowOf(web)).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    /**
     * Each round lets the main looper run 50 ms of posted work and sleeps 10 ms of real time so
     * network replies can arrive. After 10000 ms of real time the next false check fails with
     * "timed out". A condition that is already true returns at once without idling.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /**
     * A RecyclerView attaches row views only during layout, so the list is measured unspecified
     * and placed in a 480 by 2000 frame before its children are counted.
     */
    static RecyclerView layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /** Rows showing an item (the footer row hides its item container). */
    static int rows(RecyclerView list) {
        // Only rows attached within that frame are counted, and a child without an item_container
        // adds nothing.
        layout(list);
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View c = list.getChildAt(i).findViewById(R.id.item_container);
            n += c != null && c.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    static boolean checked(Activity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
