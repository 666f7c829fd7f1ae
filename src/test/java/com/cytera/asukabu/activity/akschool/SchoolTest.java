/*
 * Drives the school tab under Robolectric: the chapter list with its campaign image, the glossary
 * and column web views, locked and open chapters, lesson completion, the header's text size,
 * section pages and the quiz. Each test launches screens with AppHost and then calls run, which
 * idles the main looper in real time, so that replies from the ApiServer arriving on other threads
 * can land. click waits 100 ms after each tap. Results of started activities are handed back by
 * hand with receiveResult. setUp signs a user in and stores the initialize reply, and tearDown
 * stops the server; @Config gives every test a screen 1200dp high.
 */
package com.cytera.asukabu.activity.akschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytera.asukabu.AppHost;
import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.setting.InfoWebviewActivity;
import com.cytera.asukabu.activity.akschool.quizzes.QuizzesActivity;
import com.cytera.asukabu.activity.akschool.quizzes.StartQuizzesActivity;
import com.cytera.asukabu.service.ApiClientFactory;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.util.PrefStore.PrefKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.ApiServer;

/** Jobs 41-43: the school tab, chapters to sections to lessons or pages, and the quiz; against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SchoolTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        AppHost.startDevice();
        long me = server.addUser("jiro", "jiro@example.com", "secret");
        PrefStore.putObjectForKey(app, PrefKey.USER_ID, me);
        PrefStore.putObjectForKey(app, PrefKey.AUTH_TOKEN, server.issueToken(me));
        // blockingFirst waits for the reply, so OBJ_INIT is stored before any screen opens.
        PrefStore.putObjectForKey(app, PrefKey.OBJ_INIT, ApiClientFactory.createAsukabuService(app).initialize().blockingFirst());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void schoolTabShowsChaptersColumnAndOpensTheCampaign() throws Exception {
        Activity school = AppHost.launch(new Intent(app, SchoolActivity.class));
        // 2500 ms of real time to load the chapter list from the server.
        run(2500);
        ViewGroup chapters = school.findViewById(R.id.container);
        assertEquals("株のきほん", text(chapters.getChildAt(0), R.id.tv_title));
        assertEquals("0/2", text(chapters.getChildAt(0), R.id.tv_progress));
        assertEquals("チャートを読もう", text(chapters.getChildAt(3), R.id.tv_title));

        // Cleared so that logged() at 221 sees only what the campaign tap wrote.
        ShadowLog.clear();
        click(school.findViewById(R.id.img_campaign));
        Intent browser = AppHost.runUntilNextActivity(1500);
        assertEquals("https://www.asukabu.example/rakuten", browser.getDataString());
        assertTrue(logged("MobileCore", "trackAction exlink_tap", "action_page=school_school"));

        TabLayout tabs = school.findViewById(R.id.tab_layout);
        // Selecting tab 2 hides the campaign image; that tab's fragment holds the web view inside
        // its layout as wv_info.
        tabs.getTabAt(2).select();
        run(300);
        assertEquals(View.GONE, school.findViewById(R.id.img_campaign).getVisibility());
        WebView column = (WebView) pager(school).getItem(2).getView().findViewById(R.id.wv_info);
        assertEquals("https://www.asukabu.example/sponsor", shadowOf(column).getLastLoadedUrl());

        ShadowLog.clear();
        // A true return means the column page does not load the link itself; the link goes out as
        // an intent and the hit is logged.
        assertTrue(shadowOf(column).getWebViewClient().shouldOverrideUrlLoading(column, "https://www.asukabu.example/stream"));
        assertEquals("https://www.asukabu.example/stream", AppHost.runUntilNextActivity(500).getDataString());
        assertTrue(logged("GAv3", "hit", "&ec=account_comparison", "&ea=stream_view"));

        tabs.getTabAt(0).select();
        run(300);
        assertEquals(View.VISIBLE, school.findViewById(R.id.img_campaign).getVisibility());
        // Tab 0's fragment view is the web view itself, not a layout holding one as in tab 2.
        WebView glossary = (WebView) pager(school).getItem(0).getView();
        assertEquals(app.getString(R.string.host_vocabulary), shadowOf(glossary).getLastLoadedUrl());
        // A page under the glossary host opens InfoWebviewActivity with the glossary-list flag,
        // not a browser.
        shadowOf(glossary).getWebViewClient().shouldOverrideUrlLoading(glossary, app.getString(R.string.host_vocabulary) + "/glossary/1.html");
        Intent term = AppHost.runUntilNextActivity(500);
        assertEquals(InfoWebviewActivity.class.getName(), term.getComponent().getClassName());
        assertTrue(term.getBooleanExtra("key_school_glossary_list", false));
    }

    @Test
    public void columnPageScriptTracksOnlyEventsWithAnAccountLink() {
        // The bridge is built without any web view and called as the page script would call it.
        OpenAccountFragment.JsBridge bridge = new OpenAccountFragment.JsBridge(app);
        ShadowLog.clear();
        bridge.trackingEvent("{\"parameters\":{\"action_page\":\"school_column\"}}");
        // Neither the event without open_account_url nor text that is not JSON may log anything;
        // only the third call, which carries the key, logs.
        bridge.trackingEvent("not json");
        assertTrue(ShadowLog.getLogsForTag("MobileCore").isEmpty());
        bridge.trackingEvent("{\"parameters\":{\"action_page\":\"school_column\",\"open_account_url\":\"https://bank.example/open\"}}");
        assertTrue(logged("MobileCore", "trackAction exlink_tap", "action_page=school_column", "open_account_url=https://bank.example/open"));
    }

    @Test
    public void lockedChapterOpensNothingAndALessonMarkedDoneChecksItsSection() throws Exception {
        Activity school = AppHost.launch(new Intent(app, SchoolActivity.class));
        run(2500);
        ViewGroup chapters = school.findViewById(R.id.container);
        click(chapters.getChildAt(3));
        // Null shows that tapping the locked chapter started nothing within 300 ms.
        assertEquals(null, AppHost.runUntilNextActivity(300));
        click(chapters.getChildAt(0));
        Activity sections = AppHost.launch(AppHost.runUntilNextActivity(500));
        run(1500);
        ViewGroup rows = sections.findViewById(R.id.container);
        assertEquals("株式とは", text(rows.getChildAt(0), R.id.tv_title));
        assertEquals(R.drawable.checkbox_off, checkbox(rows.getChildAt(0)));
        assertEquals(View.INVISIBLE, rows.getChildAt(1).findViewById(R.id.view_line).getVisibility());

        click(rows.getChildAt(0));
        ShadowActivity.IntentForResult open = shadowOf(sections).getNextStartedActivityForResult();
        Activity lesson = AppHost.launch(open.intent);
        WebView web = lesson.findViewById(R.id.webview);
        assertEquals("https://school.asukabu.example/1/1", shadowOf(web).getLastLoadedUrl());
        // The done link is taken over by the app; the lesson finishes only after the 1500 ms run
        // that follows.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "school://done"));
        run(1500);
        assertTrue(lesson.isFinishing());
        // Robolectric does not deliver results itself; receiveResult hands the lesson's code to
        // the sections screen, which then shows the row checked.
        shadowOf(sections).receiveResult(open.intent, shadowOf(lesson).getResultCode(), null);
        run(1500);
        assertEquals(R.drawable.checkbox_on, checkbox(rows.getChildAt(0)));

        // The same intent with key_section_completed set: now the done link finishes the lesson at
        // once with RESULT_OK, asserted without any run in between.
        Intent again = new Intent(open.intent).putExtra("key_section_completed", true);
        Activity done = AppHost.launch(again);
        shadowOf(done.<WebView>findViewById(R.id.webview)).getWebViewClient().shouldOverrideUrlLoading(done.findViewById(R.id.webview), "school://done");
        assertTrue(done.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());

        click(sections.findViewById(R.id.img_campaign));
        assertEquals("https://www.asukabu.example/rakuten", AppHost.runUntilNextActivity(1500).getDataString());
    }

    /**
     * NATIVE graphics mode gives real layout widths and text measuring for the fit check.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sectionsHeaderShrinksTheLongerChapterTitleToItsWidth() throws Exception {
        // Checks for sections 1 and 2 of chapter 1 are posted before the school screen loads; this
        // is what lets row 3 open here, while the locked test finds it shut.
        ApiClientFactory.createAsukabuService(app).postCheck(1, 1).blockingFirst();
        ApiClientFactory.createAsukabuService(app).postCheck(1, 2).blockingFirst();
        Activity school = AppHost.launch(new Intent(app, SchoolActivity.class));
        run(2500);
        click(((ViewGroup) school.findViewById(R.id.container)).getChildAt(3));
        Activity sections = AppHost.launch(AppHost.runUntilNextActivity(500));
        run(1500);
        TextView title = sections.findViewById(R.id.tv_header_title);
        assertEquals("あすかぶ！チャートを読もう", title.getText().toString());
        // The room is the view's width less its left and right padding; the failure message shows
        // the text size that overflowed.
        float room = title.getWidth() - title.getPaddingLeft() - title.getPaddingRight();
        assertTrue(title.getTextSize() + " px is too big", title.getPaint().measureText(title.getText().toString()) < room);
    }

    @Test
    public void sectionPagesLeadToTheQuiz() throws Exception {
        Activity pages = openSection(2);
        assertEquals("始値と終値", text(page(pages, 0), R.id.tv_title));
        assertEquals(View.GONE, page(pages, 0).findViewById(R.id.btn_back).getVisibility());
        // quizFromLastPage moves the pager to page 1, which is why page 1's title is checked only
        // after it.
        Intent quiz = quizFromLastPage(pages);
        assertEquals("高値と安値", text(page(pages, 1), R.id.tv_title));
        assertEquals(StartQuizzesActivity.class.getName(), quiz.getComponent().getClassName());
        // The session number in the quiz intent is the row that was opened.
        assertEquals(2, quiz.getIntExtra("key_session_number", 0));
    }

    @Test
    public void quizAnswersArePostedAndTheScoreAndAchievementShown() throws Exception {
        ApiClientFactory.createAsukabuService(app).postCheck(1, 2).blockingFirst();
        Activity start = AppHost.launch(quizFromLastPage(openSection(1)));
        click(start.findViewById(R.id.btn_start));
        Intent next = AppHost.runUntilNextActivity(500);
        assertEquals(QuizzesActivity.class.getName(), next.getComponent().getClassName());
        Activity quizzes = AppHost.launch(next);
        run(1500);
        assertEquals("株主が受け取る利益の分配を何という？", text(quizzes, R.id.tv_question));
        assertEquals("1問目 / 2問中", text(quizzes, R.id.tv_status));
        click(quizzes.findViewById(R.id.btn_q1));
        assertEquals("利益の分配は配当です。", text(quizzes, R.id.tv_explanation));
        ViewGroup main = quizzes.findViewById(R.id.ln_main);
        // A real touch at the button's place on the first question page; the page count staying at
        // 2 shows that the result page on top took the tap.
        AppHost.tapAt(main.getChildAt(0).findViewById(R.id.btn_q1));
        run(300);
        assertEquals("the result page takes the tap", 2, main.getChildCount());
        click(quizzes.findViewById(R.id.btn_next));
        // From index 1 up, every stacked page needs an opaque background, or the pages beneath
        // would show through.
        for (int i = 1; i < main.getChildCount(); i++) {
            assertEquals("each page hides the ones beneath", PixelFormat.OPAQUE, main.getChildAt(i).getBackground().getOpacity());
        }

        // last() searches from the topmost fragment, since earlier question pages still hold a
        // btn_q3.
        click(last(quizzes, R.id.btn_q3));
        assertEquals("証券取引所", ((TextView) last(quizzes, R.id.btn_correct_answer)).getText().toString());
        click(last(quizzes, R.id.btn_next));
        Intent result = AppHost.runUntilNextActivity(2000);
        assertTrue(quizzes.isFinishing());
        Activity fin = AppHost.launch(result);
        assertEquals("2問中 / 1問正解", text(fin, R.id.tv_result));
        assertEquals("100%", text(fin, R.id.tv_progress));
        // Time for the achievement dialog to appear, read as the latest dialog.
        run(2000);
        assertEquals("株のきほん修了", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_text)).getText().toString());

        // Relaunching the same quiz intent; after withdraw the server's last request is still the
        // quizzes load, so withdrawing sends nothing further.
        Activity again = AppHost.launch(next);
        run(1500);
        click(again.findViewById(R.id.btn_withdraw));
        assertTrue(again.isFinishing());
        assertEquals("/akschool/chapters/1/sections/1/quizzes.json", server.lastRequest);

        // Quizzes that cannot load (the session has ended): the failure is shown.
        PrefStore.putObjectForKey(app, PrefKey.AUTH_TOKEN, "gone");
        ShadowToast.reset();
        AppHost.launch(next);
        run(1500);
        assertNotNull(ShadowToast.getLatestToast());
    }

    // ---------------------------------------------------------------- helpers

    /** Opens the pages of that row of the school tab's list (each chapter, then its sections). */
    private Activity openSection(int row) throws Exception {
        Activity school = AppHost.launch(new Intent(app, SchoolActivity.class));
        run(2500);
        click(((ViewGroup) school.findViewById(R.id.container)).getChildAt(row));
        Activity pages = AppHost.launch(AppHost.runUntilNextActivity(500));
        run(500);
        return pages;
    }

    /** Goes on to the second and last page and taps its quiz button; returns what that opens. */
    private static Intent quizFromLastPage(Activity pages) throws Exception {
        click(page(pages, 0).findViewById(R.id.btn_next));
        run(1000);
        ((ViewPager.OnPageChangeListener) pages).onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE); // the scroll's end (no frames drawn here)
        assertEquals(1, ((ViewPager) pages.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(View.VISIBLE, page(pages, 1).findViewById(R.id.btn_quiz).getVisibility());
        click(page(pages, 1).findViewById(R.id.btn_quiz));
        return AppHost.runUntilNextActivity(500);
    }

    /**
     * Loops on the wall clock: each pass advances the looper 50 ms and sleeps 10 ms, so looper
     * time runs ahead of real time; run(2500) makes at most 250 passes, about 12.5 s of looper
     * time.
     */
    private static void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static void click(View view) throws InterruptedException {
        view.performClick();
        run(100);
    }

    private static FragmentPagerAdapter pager(Activity activity) {
        return (FragmentPagerAdapter) ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter();
    }

    /**
     * Reads the page through PagesAdapter.getPage, not through the pager's child order.
     */
    private static View page(Activity pages, int i) {
        return ((PagesAdapter) ((ViewPager) pages.findViewById(R.id.pager)).getAdapter()).getPage(i).getView();
    }

    /** The view of that id in the fragment added last (question and result fragments stack up). */
    private static View last(Activity activity, int id) {
        ViewGroup main = activity.findViewById(R.id.ln_main);
        // Searches from the last child down, so the topmost fragment wins; null when no child has
        // that id.
        for (int i = main.getChildCount() - 1; i >= 0; i--) {
            View v = main.getChildAt(i).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static int checkbox(View row) {
        // The resource id the drawable was built from, so it can be compared with R.drawable
        // values.
        return shadowOf(((ImageView) row.findViewById(R.id.checkbox)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean logged(String tag, String start, String... parts) {
        // True when any line of that tag starts with start and contains every part; with no parts
        // allMatch is true, so the prefix alone decides.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(start)
                && java.util.Arrays.stream(parts).allMatch(l.msg::contains));
    }
}
