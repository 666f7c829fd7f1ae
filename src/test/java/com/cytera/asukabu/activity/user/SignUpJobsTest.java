/*
 * Robolectric tests cover the sign-up landings A-D and the register forms, reusing the static
 * helpers of SignInJobsTest. Each test starts an ApiServer and the device, and tearDown clears the
 * four system properties that choose the stub Facebook and Twitter accounts. A test launches a
 * landing or a form, taps it, checks the next activity with next, and then confirms on the server
 * through the sign-in or users/me calls. submit tells a validation error dialog from the terms
 * dialog, and submitAndAgree accepts the terms.
 */
package com.cytera.asukabu.activity.user;

import static com.cytera.asukabu.activity.user.SignInJobsTest.click;
import static com.cytera.asukabu.activity.user.SignInJobsTest.dialog;
import static com.cytera.asukabu.activity.user.SignInJobsTest.http;
import static com.cytera.asukabu.activity.user.SignInJobsTest.idle;
import static com.cytera.asukabu.activity.user.SignInJobsTest.message;
import static com.cytera.asukabu.activity.user.SignInJobsTest.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.cytera.asukabu.AppHost;
import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.stock.StockActivity;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.util.PrefStore.PrefKey;
import com.cytera.asukabu.view.AgreeTermsDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/** Jobs 11 and 12: the sign-up landing screens A-D and the register forms A-D. */
@RunWith(RobolectricTestRunner.class)
public class SignUpJobsTest {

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
        // Name and e-mail are set only by the Facebook sign-up test to prefill form D, but they
        // are cleared every time.
        System.clearProperty("stub.facebook.user");
        System.clearProperty("stub.facebook.name");
        System.clearProperty("stub.facebook.email");
        System.clearProperty("stub.twitter.user");
    }

    @Test
    public void newFacebookAccountSignsUpThroughFormDAndOpensTodaysStock() throws Exception {
        // fb200 is not registered, so landing D goes to RegisterCaseDActivity with name and e-mail
        // taken from these properties.
        System.setProperty("stub.facebook.user", "fb200");
        System.setProperty("stub.facebook.name", "Hanako");
        System.setProperty("stub.facebook.email", "hanako@example.com");
        click(launch(new Intent(app, SignupCaseDActivity.class)), R.id.btn_facebook);
        Activity form = AppHost.launch(next(RegisterCaseDActivity.class));
        assertEquals("Hanako", text(form, R.id.et_signup_name));
        assertEquals("hanako@example.com", text(form, R.id.et_signup_mail));
        // Register stays disabled until the terms checkbox is ticked.
        assertFalse(form.findViewById(R.id.btn_register).isEnabled());
        click(form, R.id.terms_agree_checkbox);
        assertTrue(form.findViewById(R.id.btn_register).isEnabled());
        ((TextView) form.findViewById(R.id.et_signup_password)).setText("secret");
        submitAndAgree(form);
        next(StockActivity.class);
        // A 200 from sign-in with facebook_id fb200 shows that the form created the account.
        assertTrue(http("POST", "/signin.json", null, "facebook_id=fb200&facebook_token=t").startsWith("200"));
        assertTrue(PrefStore.getLong(app, PrefKey.USER_ID) > 0);
    }

    @Test
    public void knownTwitterAccountOnLandingAOpensTodaysStock() throws Exception {
        // The Twitter account already exists here, so landing A goes straight to the stock screen
        // with no form.
        long id = register("twitter_id=4343&twitter_screen_name=saburo&name=saburo");
        System.setProperty("stub.twitter.user", "4343:saburo");
        click(launch(new Intent(app, SignupCaseAActivity.class)), R.id.btn_twitter);
        next(StockActivity.class);
        assertEquals(id, PrefStore.getLong(app, PrefKey.USER_ID));
        assertTrue(http("GET", "/x1/users/me.json", PrefStore.getString(app, PrefKey.AUTH_TOKEN), null).startsWith("200"));
    }

    @Test
    public void landingsLeadToTheirOwnRegisterFormOrToLogin() throws Exception {
        Activity b = launch(new Intent(app, SignupCaseBActivity.class));
        ((TextView) b.findViewById(R.id.et_email)).setText("jiro@example");
        click(b, R.id.btn_email);
        // "jiro@example" is rejected with a toast, and no screen starts within 300 ms.
        assertNull(AppHost.runUntilNextActivity(300));
        assertEquals("入力E-maiをご確認ください", ShadowToast.getTextOfLatestToast());
        ((TextView) b.findViewById(R.id.et_email)).setText("jiro@example.com");
        click(b, R.id.btn_email);
        // A valid address is passed on to form B as the key_user_email extra.
        assertEquals("jiro@example.com", next(RegisterCaseBActivity.class).getStringExtra("key_user_email"));
        click(b, R.id.lbl_has_account);
        next(LoginActivity.class);

        // 5555 is not registered, so landing C opens form C with the Twitter id and screen name as
        // extras.
        System.setProperty("stub.twitter.user", "5555:shiro");
        click(launch(new Intent(app, SignupCaseCActivity.class)), R.id.btn_twitter);
        Intent form = next(RegisterCaseCActivity.class);
        // 987 marks a Twitter sign-up in these tests; the register test below uses 989 for
        // Facebook.
        assertEquals(987, form.getIntExtra("key_register_type", 0));
        assertEquals("5555", form.getStringExtra("user_id"));
        assertEquals("shiro", form.getStringExtra("key_user_twitter"));
        assertEquals("shiro", text(AppHost.launch(form), R.id.et_signup_name));
    }

    @Test
    public void recreatedLandingsKeepTheirOneSignUpScreen() throws Exception {
        Class<?>[] landings = {SignupCaseAActivity.class, SignupCaseBActivity.class, SignupCaseCActivity.class, SignupCaseDActivity.class};
        for (Class<?> type : landings) {
            android.support.v4.app.FragmentActivity landing = (android.support.v4.app.FragmentActivity)
                    Robolectric.buildActivity(type.asSubclass(Activity.class)).setup().recreate().get();
            assertEquals(type.getSimpleName(), 1, landing.getSupportFragmentManager().getFragments().size());
        }
    }

    @Test
    public void registerFormsABCSignUpSocialAccountsAndOpenTodaysStock() throws Exception {
        Class<?>[] forms = {RegisterCaseAActivity.class, RegisterCaseBActivity.class, RegisterCaseCActivity.class};
        for (int i = 0; i < forms.length; i++) {
            // Form B (i = 1) is the Facebook case and A and C are Twitter cases; their ids are
            // "600", "601" and "602".
            boolean twitter = i != 1;
            String id = "60" + i;
            // The form reads the stored social token, so it is seeded before launch; the Twitter
            // secret is stored for every form.
            PrefStore.putObjectForKey(app, twitter ? PrefKey.AUTH_TWITTER_TOKEN : PrefKey.AUTH_FACEBOOK_TOKEN, "token" + i);
            PrefStore.putObjectForKey(app, PrefKey.AUTH_TWITTER_TOKEN_CECRECT, "secret" + i);
            Activity form = launch(new Intent(app, forms[i]).putExtra("key_register_type", twitter ? 987 : 989)
                    .putExtra("user_id", id).putExtra("key_user_twitter", "tw" + i).putExtra("key_user_name", "fb" + i));
            // The name field is prefilled from the matching extra, so i = 1 expects "fb1" and i =
            // 0 expects "tw0".
            assertEquals((twitter ? "tw" : "fb") + i, text(form, R.id.et_signup_name));
            // A null name leaves the prefilled name in place.
            fill(form, null, "user" + i + "@example.com", "secret");
            submitAndAgree(form);
            next(StockActivity.class);
            String signIn = twitter ? "twitter_id=" + id : "facebook_id=" + id;
            assertTrue(forms[i].getSimpleName(), http("POST", "/signin.json", null, signIn).startsWith("200"));
            String me = http("GET", "/x1/users/me.json", PrefStore.getString(app, PrefKey.AUTH_TOKEN), null);
            // The body must also carry the stored user id, tying the new session to the account
            // just created.
            assertTrue(me, me.startsWith("200") && me.contains("\"user_id\":" + PrefStore.getLong(app, PrefKey.USER_ID)));
        }
    }

    @Test
    public void registerFormsCheckTheirInputAndSendNothingUnagreedOrWithTheBlankKey() throws Exception {
        Class<?>[] forms = {RegisterCaseAActivity.class, RegisterCaseBActivity.class, RegisterCaseCActivity.class, RegisterCaseDActivity.class};
        for (Class<?> type : forms) {
            String name = type.getSimpleName(), email = name.toLowerCase() + "@example.com";
            Activity form = launch(new Intent(app, type).putExtra("key_user_email", email));
            assertEquals(email, text(form, R.id.et_signup_mail));
            // Form D's register button is disabled until the terms are ticked, so only D needs
            // this tap.
            if (type == RegisterCaseDActivity.class) {
                click(form, R.id.terms_agree_checkbox);
            }
            // Checks run in this order: an empty name gets the general error, "taro@" the mail
            // error, and the four-character "abc " the password error.
            assertEquals(name, app.getString(R.string.msg_register_wrong), submit(fill(form, "", email, "secret")));
            assertEquals(name, app.getString(R.string.msg_register_mail_wrong), submit(fill(form, "taro", "taro@", "secret")));
            assertEquals(name, app.getString(R.string.msg_register_password_wrong), submit(fill(form, "taro", email, "abc ")));

            fill(form, "taro", email, "secret");
            click(form, R.id.btn_register);
            idle(300);
            // The terms dialog is declined first; then the same input is sent and accepted.
            click(dialog(form).getView(), R.id.dlg_bnt_negative);
            idle(300);
            submitAndAgree(form);
            idle(1000);
            // A 404 for this address means neither submission created an account with it.
            assertTrue(name, http("POST", "/password/authenicate.json", null, "email=" + email).startsWith("404"));

            PrefStore.putObjectForKey(app, PrefKey.AUTH_TWITTER_TOKEN, "t");
            PrefStore.putObjectForKey(app, PrefKey.FACEBOOK_ID, "f");
            // Back press must clear the stored Twitter token and Facebook id that were just set.
            form.onBackPressed();
            assertNull(name, PrefStore.getString(app, PrefKey.AUTH_TWITTER_TOKEN));
            assertNull(name, PrefStore.getString(app, PrefKey.FACEBOOK_ID));
        }
    }

    private Activity launch(Intent intent) throws Exception {
        Activity activity = AppHost.launch(intent);
        // The short wait lets work posted during creation run before the test reads the views.
        idle(200);
        return activity;
    }

    private static Intent next(Class<?> expected) throws Exception {
        Intent next = AppHost.runUntilNextActivity(5000);
        // The latest toast goes into the failure message, because it usually explains why no
        // screen started.
        assertNotNull("went nowhere: " + ShadowToast.getTextOfLatestToast(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static Activity fill(Activity form, String name, String email, String password) {
        if (name != null) {
            ((TextView) form.findViewById(R.id.et_signup_name)).setText(name);
        }
        ((TextView) form.findViewById(R.id.et_signup_mail)).setText(email);
        ((TextView) form.findViewById(R.id.et_signup_password)).setText(password);
        return form;
    }

    /** Taps register; the error dialog's message, or null when the terms dialog opened instead. */
    private static String submit(Activity form) throws Exception {
        click(form, R.id.btn_register);
        idle(300);
        // The terms dialog means validation passed, giving null; the dialog is dismissed either
        // way so the next call reads a fresh newest dialog.
        String shown = dialog(form) instanceof AgreeTermsDialog ? null : message(dialog(form));
        dialog(form).dismiss();
        idle(100);
        return shown;
    }

    private static void submitAndAgree(Activity form) throws Exception {
        click(form, R.id.btn_register);
        idle(300);
        // Agreeing on the terms dialog is what sends the registration to the server.
        assertTrue(dialog(form) instanceof AgreeTermsDialog);
        click(dialog(form).getView(), R.id.dlg_btn_positive);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
