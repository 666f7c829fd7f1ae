/*
 * Drives the profile, avatar, change-password and SNS connection screens under Robolectric against
 * a per-test ApiServer, checking both what the screens show and what the server stored. signIn
 * writes a server-issued token and user id to PrefStore and keeps the token in a field, which me()
 * uses to read the user back through SettingsJobsTest.api. Screens started for a result are
 * launched by hand from the recorded intent, and their result is returned with receiveResult. The
 * stub.* system properties set before a connect choose the SNS account that comes back, and
 * tearDown clears them so they don't carry into later tests.
 */
package com.cytera.asukabu.activity.setting;

import static com.cytera.asukabu.activity.setting.SettingsJobsTest.click;
import static com.cytera.asukabu.activity.setting.SettingsJobsTest.text;
import static com.cytera.asukabu.activity.setting.SettingsJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.cytera.asukabu.AppHost;
import com.cytera.asukabu.R;
import com.cytera.asukabu.dto.UserDto;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.util.PrefStore.PrefKey;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.ApiServer;

/** Jobs 32 (profile settings, avatar, change password) and 33 (SNS connect). */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;
    /**
     * Token of the user the test acts as; me() sends it, so it must match the account whose data
     * is being checked.
     */
    private String token;

    @Before
    public void setUp() {
        server = ApiServer.start();
        AppHost.startDevice();
        signIn(server.addUser("taro", "taro@example.com", "secret"));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("stub.twitter.user");
        System.clearProperty("stub.facebook.user");
        System.clearProperty("stub.facebook.name");
    }

    @Test
    public void job32_profileEditsAndPresetAvatarReachTheServer() throws Exception {
        // click returns the intent the clicked view started, so the profile screen is reached
        // through the settings list entry.
        Activity profile = AppHost.launch(click(AppHost.launch(new Intent(app, SettingActivity.class)), R.id.setProfile));
        // Waits until the server profile has filled the form before any field is typed.
        waitFor(() -> text(profile, R.id.et_email).equals("taro@example.com"));
        type(profile, R.id.et_username, "たろう");
        type(profile, R.id.et_about_me, "長期投資です");
        // Rows are picked by list position: entry 13 of the prefecture list and entry 2 of the
        // experience list, read back below as the stored city and investment values.
        pick(profile, R.id.tv_address, 13);
        pick(profile, R.id.tv_user_level_value, 2);
        tap(profile, R.id.btn_apply);
        // Applying is asynchronous, so the test polls the server until the new name arrives before
        // checking the other fields.
        waitFor(() -> "たろう".equals(me().get("name").getAsString()));
        JsonObject me = me();
        assertEquals("長期投資です", me.get("about_me").getAsString());
        assertEquals("東京都", me.get("city").getAsString());
        assertEquals("１年〜３年", me.get("investment").getAsString());
        // The updated user is also cached in PrefStore under CURRENT_USER.
        waitFor(() -> PrefStore.getObjectForKey(app, PrefKey.CURRENT_USER, UserDto.class) != null);
        assertEquals("たろう", PrefStore.getObjectForKey(app, PrefKey.CURRENT_USER, UserDto.class).name);

        Intent chooser = click(profile, R.id.img_avatar);
        Activity images = AppHost.launch(chooser);
        RecyclerView grid = images.findViewById(R.id.rv_avatar);
        // Waits for the three preset avatars to be laid out. Clicking the second one (index 1)
        // ends with thumbnail_url_type "2" on the server once the result is returned and the toast
        // appears.
        waitFor(() -> SettingsJobsTest.layout(grid).getChildCount() == 3);
        grid.getChildAt(1).findViewById(R.id.img_avatar).performClick();
        shadowOf(profile).receiveResult(chooser, shadowOf(images).getResultCode(), shadowOf(images).getResultIntent());
        waitFor(() -> "画像が変更されました。".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", me().get("thumbnail_url_type").getAsString());
    }

    @Test
    public void job32_galleryImageIsCroppedAndUploaded() throws Exception {
        // With storage mounted and write permission granted, the gallery button opens the picker
        // without a permission prompt.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity profile = AppHost.launch(new Intent(app, ProfileSettingsActivity.class));
        Intent toImages = click(profile, R.id.img_avatar);
        // Built with Robolectric.buildActivity, not AppHost.launch, so the test keeps the
        // controller and can recreate the screen later.
        ActivityController<ProfileImageSettingActivity> screen = Robolectric.buildActivity(ProfileImageSettingActivity.class, toImages).setup();
        Activity images = screen.get();
        Intent gallery = click(images, R.id.btn_gallery);
        // The gallery button starts a chooser whose wrapped EXTRA_INTENT is ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, ((Intent) gallery.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // A real 800×600 PNG on disk gives the crop step a file to decode.
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(images).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Once the picked file arrives, the screen starts a crop request, which is captured here.
        Intent crop = AppHost.runUntilNextActivity(1000);
        // The screen is recreated while the crop is in front (low memory, or turned).
        images = screen.recreate().get();
        // The system answers the crop request with the app's crop screen.
        Activity cropper = AppHost.launch(new Intent(crop).setComponent(app.getPackageManager().resolveActivity(crop, 0).activityInfo.getComponentName()));
        cropper.findViewById(R.id.save).performClick();
        // The crop result goes to the recreated instance, so the screen must carry what it needs
        // for the crop across recreation.
        shadowOf(images).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        String path = shadowOf(images).getResultIntent().getStringExtra("profile_image_url");
        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the size: the 800×600 input must come out as 512×512.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, size);
        assertEquals(512, size.outWidth);
        assertEquals(512, size.outHeight);

        // Returning the image screen's result to the profile starts the upload; the server then
        // stores type "upload" and a URL under /uploads/.
        shadowOf(profile).receiveResult(toImages, shadowOf(images).getResultCode(), shadowOf(images).getResultIntent());
        waitFor(() -> "upload".equals(me().get("thumbnail_url_type").getAsString()));
        assertTrue(me().get("thumbnail_url").getAsString().contains("/uploads/"));
    }

    @Test
    public void job32_galleryAsksForStorageAgainAfterADenial() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Denied once before: Android now wants a rationale, and opening the screen asks nothing.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Activity images = AppHost.launch(new Intent(app, ProfileImageSettingActivity.class));
        click(images, R.id.btn_gallery);
        // The click itself must issue the permission request with code 889. Answering it with a
        // grant lets the next click open the picker.
        assertEquals(889, shadowOf(images).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        images.onRequestPermissionsResult(889, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_PICK, ((Intent) click(images, R.id.btn_gallery).getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void job32_profileInputChecksAndServerRefusal() throws Exception {
        // A second account is registered so its e-mail is already taken later in the test.
        server.addUser("jiro", "jiro@example.com", "pw");
        Activity profile = AppHost.launch(new Intent(app, ProfileSettingsActivity.class));
        waitFor(() -> text(profile, R.id.et_username).equals("taro"));
        // An account with a password shows the change-password row.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.v_change_password).getVisibility());
        type(profile, R.id.et_username, "");
        apply(profile, "入力された名前は不正です。ご確認ください。");
        // The error shown is the e-mail one, so this 15-character name passes the name check.
        type(profile, R.id.et_username, "123456789012345");
        type(profile, R.id.et_email, "taro@");
        apply(profile, "Eメールは不正です。ご確認ください。");
        // Neither rejected apply reached the server: the name is unchanged.
        assertEquals("taro", me().get("name").getAsString());
        // The e-mail of another account: the server's refusal is shown and nothing changes.
        type(profile, R.id.et_email, "jiro@example.com");
        apply(profile, "ユーザーは既に登録されています");
        assertEquals("taro", me().get("name").getAsString());
        // "未回答" clears the prefecture.
        pick(profile, R.id.tv_address, 13);
        pick(profile, R.id.tv_address_value, 0);
        type(profile, R.id.et_email, "taro@example.com");
        apply(profile, "ユーザ情報が変更されました");
        assertEquals("", me().get("city").getAsString());

        // An account without a password gets no change-password row.
        signIn(server.addUser("sns", "sns@example.com", null));
        Activity social = AppHost.launch(new Intent(app, ProfileSettingsActivity.class));
        waitFor(() -> text(social, R.id.et_username).equals("sns"));
        assertEquals(View.GONE, social.findViewById(R.id.v_change_password).getVisibility());

        // The profile could not be loaded (the session has ended): apply sends nothing.
        PrefStore.putObjectForKey(app, PrefKey.AUTH_TOKEN, "gone");
        // Reset so the wait below matches the toast from this failed load, not an earlier one.
        ShadowToast.reset();
        Activity unloaded = AppHost.launch(new Intent(app, ProfileSettingsActivity.class));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        type(unloaded, R.id.et_username, "たろう");
        type(unloaded, R.id.et_email, "sns@example.com");
        tap(unloaded, R.id.btn_apply);
        assertFalse(unloaded.isFinishing());
        // me() still sends the valid token held in the field, while the app uses the replaced one,
        // so the server can confirm nothing was sent.
        assertEquals("sns", me().get("name").getAsString());
    }

    @Test
    public void job32_changePasswordChecksInputThenFailsOnTheBlankKey() throws Exception {
        Activity profile = AppHost.launch(new Intent(app, ProfileSettingsActivity.class));
        waitFor(() -> profile.findViewById(R.id.v_change_password).getVisibility() == View.VISIBLE);
        Intent open = click(profile, R.id.tv_change_password);
        // The change-password screen is opened with the user's e-mail in key_user_email.
        assertEquals("taro@example.com", open.getStringExtra("key_user_email"));
        Activity change = AppHost.launch(open);
        // Three local checks, each with its own dialog: an empty current password, a 3-character
        // new password, and a confirmation that doesn't match.
        changePassword(change, "", "abcd", "abcd", R.string.msg_register_wrong);
        changePassword(change, "secret", "abc", "abc", R.string.msg_register_password_wrong);
        changePassword(change, "secret", "abcd", "abce", R.string.msg_password_not_match);
        // AesCrypto's key is blank in the source: encrypting throws, nothing is sent, the failure is shown.
        changePassword(change, "secret", "abcd", "abcd", R.string.msg_password_change_failed);
        assertFalse(change.isFinishing());
        // Signing in with the original password still works, so no password change reached the
        // server.
        assertNotNull(SettingsJobsTest.api(server, null, "POST", "/signin.json", "email=taro@example.com&password=secret").get("token"));
    }

    @Test
    public void job33_twitterAndFacebookConnectAndCommentToggle() throws Exception {
        Activity social = AppHost.launch(click(AppHost.launch(new Intent(app, SettingActivity.class)), R.id.tv_social_connect));
        // The account string is "id:name". The screen then shows "@" plus the name, and the server
        // accepts sign-in by that twitter_id.
        connectTwitter(social, "4242:taro_tw");
        waitFor(() -> social.findViewById(R.id.btn_twt_connect).getVisibility() == View.GONE);
        assertEquals("@taro_tw", text(social, R.id.tv_twt_name));
        assertEquals(app.getString(R.string.msg_connected_twt_account), ShadowToast.getTextOfLatestToast());
        assertNotNull(SettingsJobsTest.api(server, null, "POST", "/signin.json", "twitter_id=4242").get("token"));

        CompoundButton comment = social.findViewById(R.id.tgl_twt_comment);
        // The comment toggle starts checked after connecting, and unchecking it writes false to
        // TWITTER_POST_COMMENT at once.
        assertTrue(comment.isChecked());
        comment.setChecked(false);
        assertFalse(PrefStore.getBoolean(app, PrefKey.TWITTER_POST_COMMENT));

        System.setProperty("stub.facebook.user", "777");
        System.setProperty("stub.facebook.name", "Taro FB");
        social.findViewById(R.id.btn_fb_connect).performClick();
        waitFor(() -> social.findViewById(R.id.btn_fb_connect).getVisibility() == View.GONE);
        assertEquals("Taro FB", text(social, R.id.tv_fb_name));
        assertEquals(app.getString(R.string.msg_connected_fb_account), ShadowToast.getTextOfLatestToast());
        assertNotNull(SettingsJobsTest.api(server, null, "POST", "/signin.json", "facebook_id=777").get("token"));
        // A fresh screen shows both names, read back from stored state.
        Activity again = AppHost.launch(new Intent(app, SocialConnectActivity.class));
        assertEquals("@taro_tw", text(again, R.id.tv_twt_name));
        assertEquals("Taro FB", text(again, R.id.tv_fb_name));
        // Comment posting stays off as the user left it.
        assertFalse(((CompoundButton) again.findViewById(R.id.tgl_twt_comment)).isChecked());
        assertFalse(PrefStore.getBoolean(app, PrefKey.TWITTER_POST_COMMENT));
    }

    @Test
    public void job33_accountOfAnotherUserOrCancelledLoginLeavesItUnconnected() throws Exception {
        // Keeps the first user's token, signs in as a second user, links Facebook 777 and Twitter
        // 4242 to that user through the API, then restores the first token in both the field and
        // PrefStore.
        String taro = token;
        signIn(server.addUser("jiro", "jiro@example.com", "pw"));
        SettingsJobsTest.api(server, token, "PUT", "/users/facebook.json", "facebook_id=777&facebook_token=t");
        SettingsJobsTest.api(server, token, "PUT", "/users/twitter.json", "twitter_id=4242&twitter_token=t&twitter_token_secret=s");
        token = taro;
        PrefStore.putObjectForKey(app, PrefKey.AUTH_TOKEN, taro);

        Activity social = AppHost.launch(new Intent(app, SocialConnectActivity.class));
        // No stub.facebook.user is set for this attempt, and the connect button stays visible
        // afterward.
        social.findViewById(R.id.btn_fb_connect).performClick();
        AppHost.runUntilNextActivity(500);
        assertEquals(View.VISIBLE, social.findViewById(R.id.btn_fb_connect).getVisibility());

        System.setProperty("stub.facebook.user", "777");
        System.setProperty("stub.facebook.name", "Taro FB");
        social.findViewById(R.id.btn_fb_connect).performClick();
        // Account 777 belongs to the other user, so the server refuses it: no FACEBOOK_NAME is
        // stored, and a fresh screen still offers the connect button.
        waitFor(() -> "ユーザーは既に登録されています".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, social.findViewById(R.id.btn_fb_connect).getVisibility());
        assertNull(PrefStore.getString(app, PrefKey.FACEBOOK_NAME));
        assertEquals(View.VISIBLE, AppHost.launch(new Intent(app, SocialConnectActivity.class)).findViewById(R.id.btn_fb_connect).getVisibility());

        // Reset so the Twitter wait needs a new refusal toast, not the Facebook one already shown.
        ShadowToast.reset();
        connectTwitter(social, "4242:jiro_tw");
        waitFor(() -> "ユーザーは既に登録されています".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, social.findViewById(R.id.btn_twt_connect).getVisibility());
        assertNull(PrefStore.getString(app, PrefKey.TWITTER_NAME));
    }

    /** The Twitter row: the sign-in screen signs the stand-in account in and its result comes back to the SNS screen. */
    private static void connectTwitter(Activity social, String account) throws Exception {
        // The account is set before the click, and the result is returned only after the Twitter
        // screen finishes.
        System.setProperty("stub.twitter.user", account);
        Intent auth = click(social, R.id.btn_twt_connect);
        Activity twitter = AppHost.launch(auth);
        twitter.findViewById(R.id.twitter_login_button).performClick();
        waitFor(twitter::isFinishing);
        shadowOf(social).receiveResult(auth, shadowOf(twitter).getResultCode(), shadowOf(twitter).getResultIntent());
    }

    private void signIn(long id) {
        // The field and PrefStore change together, so me() and the app act as the same user.
        token = server.issueToken(id);
        PrefStore.putObjectForKey(app, PrefKey.USER_ID, id);
        PrefStore.putObjectForKey(app, PrefKey.AUTH_TOKEN, token);
    }

    private JsonObject me() {
        return SettingsJobsTest.api(server, token, "GET", "/x1/users/me.json", null);
    }

    /** A click once the previous one has settled (the bindings drop a second click within the same frame). */
    private static void tap(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** Opens the list dialog of the row and picks an entry. */
    private static void pick(Activity activity, int row, int index) {
        tap(activity, row);
        // The entry is chosen by its position in the list dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    private static void apply(Activity profile, String toast) throws InterruptedException {
        // Reset before tapping, so the wait matches only the toast this apply produces.
        ShadowToast.reset();
        tap(profile, R.id.btn_apply);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private void changePassword(Activity screen, String current, String next, String confirm, int message) throws InterruptedException {
        type(screen, R.id.et_password, current);
        type(screen, R.id.et_password_new, next);
        type(screen, R.id.et_password_new_confirm, confirm);
        screen.findViewById(R.id.btn_change_password).performClick();
        // Polls until a shown dialog's message equals the expected string resource.
        waitFor(() -> app.getString(message).equals(dialogMessage(screen)));
    }

    private static String dialogMessage(Activity activity) {
        // Returns the dlg_message text of the first added DialogFragment whose view contains it,
        // or null when there is none; on null, waitFor keeps polling.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.isAdded() && f.getView() != null && f.getView().findViewById(R.id.dlg_message) != null) {
                return ((TextView) f.getView().findViewById(R.id.dlg_message)).getText().toString();
            }
        }
        return null;
    }

}
