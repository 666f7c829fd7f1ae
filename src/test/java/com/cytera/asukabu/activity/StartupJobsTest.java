/*
 * Tests what SplashActivity does with ApiServer's initialize answer (update prompts, maintenance,
 * and general or info messages), where a reset-password link and a dynamic link lead, and the
 * input checks of ResetPasswordActivity. Tests set fields of the initialize answer as JSON text,
 * launch the splash through AppHost, then poll the main looper for a dialog or the next activity.
 * Dialogs are read through ShadowAlertDialog, except the reset screen's messages, which are
 * DialogFragments found in the support fragment manager.
 */
package com.cytera.asukabu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.cytera.asukabu.AppHost;
import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.message_room.ChannelActivity;
import com.cytera.asukabu.activity.setting.InfoWebviewActivity;
import com.cytera.asukabu.activity.setting.ResetPasswordActivity;
import com.cytera.asukabu.activity.stock.StockActivity;
import com.cytera.asukabu.activity.user.LoginActivity;
import com.cytera.asukabu.service.ApiClientFactory;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.util.PrefStore.PrefKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import stubserver.ApiServer;

/** Jobs 2, 3 and 5: update prompt and startup messages, the password-reset link, the dynamic link to the board tab. */
@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {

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
    }

    @Test
    public void forcedUpdateOffersOnlyTheStore() throws Exception {
        signIn();
        // Required equals latest, and both are above the installed version, so the prompt is
        // forced.
        server.setInitialize("app_version", "{\"latest\":\"1.1\",\"required\":\"1.1\"}");
        // A splash left within its first second starts nothing more: no prompt, no next screen.
        Robolectric.buildActivity(SplashActivity.class, new Intent(app, SplashActivity.class)).setup().pause().stop().destroy();
        // Even with the looper run for three seconds, the destroyed splash starts no activity and
        // creates no dialog.
        assertNull(AppHost.runUntilNextActivity(3000));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Activity splash = AppHost.launch(new Intent(app, SplashActivity.class));
        AlertDialog dialog = awaitDialog();
        assertEquals(app.getString(R.string.msg_update_new_version), shadowOf(dialog).getMessage().toString());
        // The dialog is not cancelable and has no visible negative button, so the store button is
        // the only way out.
        assertFalse(shadowOf(dialog).isCancelable());
        assertNotEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The positive button opens the store page for the app's own package with ACTION_VIEW and
        // finishes the splash.
        assertEquals("market://details?id=com.cytera.asukabu", store.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void optionalUpdateAndMessagesThenTheAppGoesOn() throws Exception {
        signIn();
        // A newer version that is not required: the prompt can be closed, and the app goes on.
        server.setInitialize("app_version", "{\"latest\":\"1.1\",\"required\":\"1.0\"}");
        // Two answers at once: the optional update prompt comes first, and the general message
        // only after it is closed.
        server.setInitialize("app_message", "{\"type\":\"general\",\"text\":\"お知らせです\",\"message_id\":\"7\"}");
        AppHost.launch(new Intent(app, SplashActivity.class));
        awaitDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // Then the general message, once per message id.
        AlertDialog message = awaitDialog();
        assertEquals("お知らせです", shadowOf(message).getMessage().toString());
        message.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // Closing the message lets the splash go on to the stock screen.
        assertEquals(StockActivity.class.getName(), next().getComponent().getClassName());

        // Latest now equals installed, so there is no prompt; message 7 was already shown, so it
        // is not shown again, and the latest dialog is still the closed one.
        server.setInitialize("app_version", "{\"latest\":\"1.0\",\"required\":\"1.0\"}");
        assertEquals(StockActivity.class.getName(), launchSplash(new Intent(app, SplashActivity.class)).getComponent().getClassName());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Versions compare part by part: 0.12 is older than the installed 1.0.
        server.setInitialize("app_version", "{\"latest\":\"0.12\",\"required\":\"0.12\"}");
        // 0 is below 1 in the first part, so there is no prompt.
        assertEquals(StockActivity.class.getName(), launchSplash(new Intent(app, SplashActivity.class)).getComponent().getClassName());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // An "info" message: yes opens its event page, coming back goes on.
        server.setInitialize("app_message", "{\"type\":\"info\",\"text\":\"イベント\",\"message_id\":\"8\",\"attribute\":{\"yes\":\"見る\",\"no\":\"閉じる\"}}");
        // The event page's address comes from web_urls, looked up by the name web_url_event, and
        // is passed on under key_info_url.
        server.setInitialize("web_urls", "[{\"name\":\"web_url_event\",\"url\":\"https://www.asukabu.example/event\"}]");
        Activity splash = AppHost.launch(new Intent(app, SplashActivity.class));
        AlertDialog info = awaitDialog();
        // The yes label from the message's attribute becomes the positive button's text.
        assertEquals("見る", info.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(InfoWebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.asukabu.example/event", page.getStringExtra("key_info_url"));
        // Coming back from the page with RESULT_CANCELED is enough for the splash to go on;
        // receiveResult delivers it as onActivityResult.
        shadowOf(splash).receiveResult(page, Activity.RESULT_CANCELED, null);
        assertEquals(StockActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void maintenanceShowsItsMessageAndCloses() throws Exception {
        // Status 1 in server_info is the maintenance case, and its message is shown as is.
        server.setInitialize("server_info", "{\"status\":1,\"message\":\"メンテナンス中です\",\"use_https\":false}");
        Activity splash = AppHost.launch(new Intent(app, SplashActivity.class));
        AlertDialog dialog = awaitDialog();
        assertEquals("メンテナンス中です", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(splash.isFinishing());
        // After closing, nothing else starts within two seconds.
        assertNull(AppHost.runUntilNextActivity(2000));
    }

    /** Job 3. The blanked AES key makes the reset fail before it is sent: the error shows and the token stays unused. */
    @Test
    public void resetLinkOpensTheResetScreenWhichFailsOnTheBlankKey() throws Exception {
        server.addUser("hanako", "hanako@example.com", "secret");
        // A real forgot-password request makes the server create the reset token that the link
        // carries.
        ApiClientFactory.createAsukabuService(app).forgotPassword("hanako@example.com").blockingFirst();
        String token = server.resetToken("hanako@example.com");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("asukabu://reset_password?token=" + token));
        // The manifest routes the custom-scheme link to SplashActivity.
        assertEquals(SplashActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        // Made explicit because AppHost.launch reads the class from the intent's component; the
        // data URI with the token stays on it.
        Intent next = launchSplash(link.setClassName(app, SplashActivity.class.getName()));
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());
        // The token is handed on under key_user_asukabu_token.
        assertEquals(token, next.getStringExtra("key_user_asukabu_token"));
        Activity reset = AppHost.launch(next);
        assertEquals(app.getString(R.string.msg_password_change_failed), submit(reset, "newpass", "newpass"));
        assertNull(AppHost.runUntilNextActivity(1000));
        assertEquals(token, server.resetToken("hanako@example.com"));
    }

    @Test
    public void resetInputChecksAndTheWayToLogin() throws Exception {
        Activity reset = AppHost.launch(new Intent(app, ResetPasswordActivity.class).putExtra("key_user_asukabu_token", "t"));
        // Input checks run before any request: an empty field gives msg_register_wrong, three
        // characters give msg_register_password_wrong, and four characters that differ give
        // msg_password_not_match.
        assertEquals(app.getString(R.string.msg_register_wrong), submit(reset, "", "abcd"));
        assertEquals(app.getString(R.string.msg_register_password_wrong), submit(reset, "abc", "abc"));
        assertEquals(app.getString(R.string.msg_password_not_match), submit(reset, "abcd", "abce"));
        // After a reset the stock screen hands over to the login screen.
        // (It finishes in onCreate, where Android runs no further lifecycle step.)
        Robolectric.buildActivity(StockActivity.class, new Intent(app, StockActivity.class).putExtra("key_forgot_password", true)).create();
        // Read at once after create, since the stock screen starts the login screen from onCreate.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 5. */
    @Test
    public void dynamicLinkOpensTheBoardTab() throws Exception {
        signIn();
        // The path names the board tab; the splash still goes to the stock screen, which then
        // opens ChannelActivity.
        Intent stock = launchSplash(new Intent(Intent.ACTION_VIEW, Uri.parse("https://asukabu.example.com/open_nomura_tab"), app, SplashActivity.class));
        assertEquals(StockActivity.class.getName(), stock.getComponent().getClassName());
        AppHost.launch(stock);
        Intent board = shadowOf(app).getNextStartedActivity();
        assertEquals(ChannelActivity.class.getName(), board.getComponent().getClassName());
        // This extra tells the board screen that it came from a deep link.
        assertTrue(board.getBooleanExtra("IS_FROM_DEEPLINK_TAP", false));
        AppHost.launch(board);

        // Another link leaves the app on the stock screen.
        stock = launchSplash(new Intent(Intent.ACTION_VIEW, Uri.parse("https://asukabu.example.com/other"), app, SplashActivity.class));
        AppHost.launch(stock);
        Intent after = shadowOf(app).getNextStartedActivity();
        assertTrue(after == null || !ChannelActivity.class.getName().equals(after.getComponent().getClassName()));
    }

    private void signIn() {
        long id = server.addUser("taro", "taro@example.com", "secret");
        PrefStore.putObjectForKey(app, PrefKey.USER_ID, id);
        PrefStore.putObjectForKey(app, PrefKey.AUTH_TOKEN, server.issueToken(id));
    }

    private Intent launchSplash(Intent intent) throws Exception {
        // AppHost.launch needs an intent with an explicit component.
        AppHost.launch(intent);
        return next();
    }

    private static Intent next() throws Exception {
        Intent next = AppHost.runUntilNextActivity(8000);
        assertNotNull("splash went nowhere", next);
        return next;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog awaitDialog() throws Exception {
        // Up to 200 rounds of 50 ms of looper time plus a 10 ms sleep before failing.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // getLatestAlertDialog can return an older dialog that was already closed, so only a
            // showing one counts.
            if (dialog != null && dialog.isShowing()) {
                return dialog;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no dialog");
    }

    /** Types both passwords, taps the button and returns the message of the dialog shown. */
    private static String submit(Activity reset, String password, String confirm) throws Exception {
        ((TextView) reset.findViewById(R.id.et_password_new)).setText(password);
        ((TextView) reset.findViewById(R.id.et_password_new_confirm)).setText(confirm);
        reset.findViewById(R.id.btn_change_password).performClick();
        // The click posts its work, and idle runs it before the polling starts.
        idle();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (Fragment f : ((FragmentActivity) reset).getSupportFragmentManager().getFragments()) {
                // A DialogFragment with a view has been shown, and its message sits in
                // dlg_message.
                if (f instanceof DialogFragment && f.getView() != null) {
                    String text = ((TextView) f.getView().findViewById(R.id.dlg_message)).getText().toString();
                    ((DialogFragment) f).dismissAllowingStateLoss();
                    // dismissAllowingStateLoss commits a fragment transaction that runs later;
                    // idling removes the dialog now, so the next submit finds only its own.
                    shadowOf(Looper.getMainLooper()).idle();
                    return text;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no message");
    }
}
