/*
 * Robolectric tests drive the login, social login, password-reset and log-out screens against an
 * ApiServer started before and stopped after each test. Each test types into views, taps them with
 * click, runs the main looper with idle, and then reads either the newest dialog through dialog
 * and message or the next started activity through AppHost.runUntilNextActivity. A session is
 * checked by calling the server with the stored token through http. The static helpers click,
 * idle, dialog, message, http and register are shared with SignUpJobsTest.
 */
package com.cytera.asukabu.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.cytera.asukabu.AppHost;
import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.SplashActivity;
import com.cytera.asukabu.activity.setting.SettingActivity;
import com.cytera.asukabu.activity.stock.StockActivity;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.util.PrefStore.PrefKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.ApiServer;

/** Jobs 8, 9, 10 and 13: e-mail, Facebook and Twitter login, the password-reset mail, and log out. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    /**
     * The same Application serves string lookups and every PrefStore read and write in these
     * tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void setUp() {
        server = ApiServer.start();
        AppHost.startDevice();
    }

    @After
    public void tearDown() {
        server.stop();
        // System properties outlive the test instance, so a stub account chosen by one test would
        // otherwise reach the next one.
        System.clearProperty("stub.facebook.user");
        System.clearProperty("stub.twitter.user");
    }

    @Test
    public void emailLoginChecksTheAddressThenThePassword() throws Exception {
        Activity login = launch(LoginActivity.class);
        // Checks run address first: "taro.example.com" has no '@' and gets the mail error even
        // with a valid password, while the well-formed address with the three-character "abc" gets
        // the password error.
        assertEquals(app.getString(R.string.msg_register_mail_wrong), logIn(login, "taro.example.com", "secret"));
        assertEquals(app.getString(R.string.msg_register_password_wrong), logIn(login, "taro@example.com", "abc"));
    }

    @Test
    public void emailLoginStopsAtTheBlankAesKeyWithAnErrorAndNoSpinner() throws Exception {
        server.addUser("taro", "taro@example.com", "secret");
        Activity login = launch(LoginActivity.class);
        // A null return means no error dialog appeared; the failure instead shows as no next
        // screen within 1.5 s, an error toast, a closed latest Dialog and no stored token.
        assertNull(logIn(login, "taro@example.com", "secret"));
        assertNull(AppHost.runUntilNextActivity(1500));
        assertEquals("エラーが発生しました。再度、お試しください。", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(PrefStore.getString(app, PrefKey.AUTH_TOKEN));
    }

    @Test
    public void facebookLoginOpensTodaysStock() throws Exception {
        // The account is created over HTTP first, so the Facebook id the property selects, fb100,
        // matches an existing user.
        long id = register("facebook_id=fb100&name=hanako");
        System.setProperty("stub.facebook.user", "fb100");
        click(launch(LoginActivity.class), R.id.v_connect_facebook);
        assertStockSignedInAs(id);
        assertEquals("fb100", PrefStore.getString(app, PrefKey.FACEBOOK_ID));
    }

    @Test
    public void twitterLoginGoesThroughTheTwitterScreenAndOpensTodaysStock() throws Exception {
        long id = register("twitter_id=4242&twitter_screen_name=jiro&name=jiro");
        // The value takes the form id:screen name and matches the twitter_id and
        // twitter_screen_name registered just above.
        System.setProperty("stub.twitter.user", "4242:jiro");
        Activity login = launch(LoginActivity.class);
        click(login, R.id.v_connect_twitter);
        // The Twitter button does not sign in by itself; it only starts TwitterAuthActivity, which
        // the test then launches from the captured intent.
        Intent auth = AppHost.runUntilNextActivity(1000);
        assertEquals(TwitterAuthActivity.class.getName(), auth.getComponent().getClassName());
        Activity twitter = AppHost.launch(auth);
        click(twitter, R.id.twitter_login_button);
        idle(300);
        assertTrue(twitter.isFinishing());
        assertEquals("jiro", PrefStore.getString(app, PrefKey.TWITTER_NAME));
        // Robolectric does not return the finished screen's result on its own, so its result code
        // and intent are handed to the login screen here; only then does login go on to the stock
        // screen.
        shadowOf(login).receiveResult(auth, shadowOf(twitter).getResultCode(), shadowOf(twitter).getResultIntent());
        assertStockSignedInAs(id);
    }

    @Test
    public void socialLoginFailuresStayOnTheLoginScreen() throws Exception {
        // No account is registered for fb-unknown, so the server lookup fails.
        System.setProperty("stub.facebook.user", "fb-unknown");
        Activity login = launch(LoginActivity.class);
        click(login, R.id.v_connect_facebook);
        assertNull(AppHost.runUntilNextActivity(1500));
        assertEquals("ログイン失敗しました", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(PrefStore.getString(app, PrefKey.AUTH_TOKEN));

        // No stub.twitter.user is set in this test, so the Twitter screen's authorization fails,
        // shows the cancellation toast and stays open without storing a token.
        Activity twitter = launch(TwitterAuthActivity.class);
        click(twitter, R.id.twitter_login_button);
        idle(300);
        assertEquals("Authorization failed, request was canceled.", ShadowToast.getTextOfLatestToast());
        assertFalse(twitter.isFinishing());
        assertNull(PrefStore.getString(app, PrefKey.AUTH_TWITTER_TOKEN));
    }

    @Test
    public void forgotPasswordSendsTheResetMailAndCloses() throws Exception {
        server.addUser("taro", "taro@example.com", "secret");
        click(launch(LoginActivity.class), R.id.tv_forgot_password);
        // Tapping "forgot password" only records the next intent; the test launches it to get the
        // screen.
        Activity forgot = AppHost.launch(AppHost.runUntilNextActivity(1000));
        assertEquals(app.getString(R.string.msg_forgot_pass_send_mail_success), requestMail(forgot, "taro@example.com"));
        // A non-null reset token shows that the server recorded the reset request for this
        // address.
        assertNotNull(server.resetToken("taro@example.com"));
        click(dialog(forgot).getView(), R.id.dlg_btn_positive);
        idle(200);
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void forgotPasswordRejectsBadAndUnknownAddresses() throws Exception {
        Activity forgot = launch(ForgotPasswordActivity.class);
        assertEquals(app.getString(R.string.msg_forgot_pass_email_failed), requestMail(forgot, "nobody"));
        assertEquals(app.getString(R.string.msg_forgot_pass_email_not_registered), requestMail(forgot, "nobody@example.com"));
        assertFalse(forgot.isFinishing());
    }

    @Test
    public void logOutEndsTheSessionAndShowsTheStoredSignUpScreen() throws Exception {
        long id = server.addUser("taro", "taro@example.com", "secret");
        String token = server.issueToken(id);
        PrefStore.putObjectForKey(app, PrefKey.USER_ID, id);
        PrefStore.putObjectForKey(app, PrefKey.AUTH_TOKEN, token);
        // With RANDOM_SIGNUP set to 2, log out ends on SignupCaseCActivity, as asserted at the end
        // of this test.
        PrefStore.putInt(app, PrefKey.RANDOM_SIGNUP, 2);
        AppHost.launch(new Intent(app, SplashActivity.class));
        assertEquals(StockActivity.class.getName(), AppHost.runUntilNextActivity(8000).getComponent().getClassName());
        Activity setting = launch(SettingActivity.class);
        // The result is ignored; the wait only lets the setting screen's start-up work run before
        // the tap.
        AppHost.runUntilNextActivity(1000);
        click(setting, R.id.logout);
        idle(300);
        click(dialog(setting).getView(), R.id.dlg_btn_positive);
        Intent next = AppHost.runUntilNextActivity(3000);
        assertEquals(StockActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("key_logout", false));
        // The old token now gets a 401, so log out ended the session on the server as well as
        // removing it locally.
        assertTrue(http("GET", "/x1/users/me.json", token, null).startsWith("401"));
        assertNull(PrefStore.getString(app, PrefKey.AUTH_TOKEN));
        // A StockActivity built with the key_logout intent finishes itself while it is created and
        // then starts the sign-up landing.
        assertTrue(Robolectric.buildActivity(StockActivity.class, next).create().get().isFinishing());
        assertEquals(SignupCaseCActivity.class.getName(), AppHost.runUntilNextActivity(1000).getComponent().getClassName());
    }

    /**
     * Waits up to 4 s for the stock screen, putting the latest toast into the failure message,
     * then requires the stored user id to match and the stored token to be accepted by
     * /x1/users/me.json.
     */
    private void assertStockSignedInAs(long id) throws Exception {
        Intent next = AppHost.runUntilNextActivity(4000);
        assertNotNull("login went nowhere: " + ShadowToast.getTextOfLatestToast(), next);
        assertEquals(StockActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, PrefStore.getLong(app, PrefKey.USER_ID));
        assertTrue(http("GET", "/x1/users/me.json", PrefStore.getString(app, PrefKey.AUTH_TOKEN), null).startsWith("200"));
    }

    /** Types the address and password, taps login; returns the error dialog's message, or null. */
    private String logIn(Activity login, String email, String password) throws Exception {
        ((TextView) login.findViewById(R.id.et_username)).setText(email);
        ((TextView) login.findViewById(R.id.et_password)).setText(password);
        click(login, R.id.btn_login);
        // The wait lets any posted validation and its dialog run before the dialog is read.
        idle(300);
        DialogFragment dialog = dialog(login);
        return dialog == null ? null : message(dialog);
    }

    private String requestMail(Activity forgot, String email) throws Exception {
        ((TextView) forgot.findViewById(R.id.reset_pwd_email)).setText(email);
        click(forgot, R.id.btn_reset_password);
        // Gives the server request time to answer; message then requires that a dialog is shown.
        idle(1500);
        return message(dialog(forgot));
    }

    /** Signs a user up on the stand-in server as the app would; returns its id. */
    static long register(String form) throws Exception {
        // http returns "code body", so the pattern needs a 200 status and captures the digits
        // after "user_id": ; "200 {\"user_id\":7,...}" gives 7. No token is sent.
        Matcher m = Pattern.compile("^200 .*\"user_id\":(\\d+)").matcher(http("POST", "/users.json", null, form));
        assertTrue(m.find());
        return Long.parseLong(m.group(1));
    }

    private Activity launch(Class<? extends Activity> type) throws Exception {
        return AppHost.launch(new Intent(app, type));
    }

    /** Taps the view, then lets ButterKnife's one-click-a-frame guard open again. */
    static void click(Object root, int id) {
        (root instanceof Activity ? ((Activity) root).findViewById(id) : ((android.view.View) root).findViewById(id)).performClick();
        // Running the main looper right after the tap lets runnables posted by the click handler
        // run before the next tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idle(long millis) throws InterruptedException {
        // Each pass moves the looper clock 50 ms and then sleeps 10 ms of real time, so background
        // replies can land; idle(300) makes about 30 passes at most, up to roughly 1500 ms of
        // looper time.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The dialog the screen shows now (the newest added), or null. */
    static DialogFragment dialog(Activity activity) {
        // Fragments are listed in the order they were added, so keeping the last match returns the
        // newest dialog; one whose view is null is skipped.
        DialogFragment shown = null;
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.isAdded() && f.getView() != null) {
                shown = (DialogFragment) f;
            }
        }
        return shown;
    }

    static String message(DialogFragment dialog) {
        // This expects the app's dialog layout with a dlg_message TextView.
        return ((TextView) dialog.getView().findViewById(R.id.dlg_message)).getText().toString();
    }

    /** Status and body of one call to the stand-in server (form: url-encoded fields, or null). */
    static String http(String method, String path, String token, String form) throws Exception {
        // The base address comes from the app's host string resource, so the call reaches whatever
        // server the app itself is set to use.
        HttpURLConnection c = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication().getString(R.string.host) + path).openConnection();
        c.setRequestMethod(method);
        // Sign-up and sign-in calls pass a null token and send no token header.
        if (token != null) {
            c.setRequestProperty("X-Asukabu-Token", token);
        }
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // The code is read first because HttpURLConnection throws from getInputStream on error
        // statuses; those bodies come from the error stream, and callers check the "401 " or "200
        // " prefix.
        int code = c.getResponseCode();
        try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
            return code + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
