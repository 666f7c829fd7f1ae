/*
 * Signs a user in by email and password, by Facebook through the FacebookLogin helper, or by
 * Twitter through a separate activity that returns account data, and then moves on to the stock
 * screen. Every route ends in onAuthSuccess. That method clears stored auth for the provider not
 * used and, when no user id is stored yet, saves the token and id and requests initialize.
 * loadProfile then fetches the profile and pairs it with the initialize data, and onProfileLoaded
 * saves both before opening StockActivity as a fresh task. pendingLoginType, set when a social
 * button is tapped, tells onAuthSuccess which provider's stored auth to keep, and failed requests
 * go to ignoreError.
 */
package com.cytera.asukabu.activity.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity;
import com.cytera.asukabu.activity.setting.InfoWebviewActivity;
import com.cytera.asukabu.activity.stock.StockActivity;
import com.cytera.asukabu.dto.AuthDto;
import com.cytera.asukabu.dto.InfoSocial;
import com.cytera.asukabu.dto.InitializeDto;
import com.cytera.asukabu.dto.UserDto;
import com.cytera.asukabu.util.AesCrypto;
import com.cytera.asukabu.util.AnalyticsTracker;
import com.cytera.asukabu.util.ErrorHandler;
import com.cytera.asukabu.util.FacebookLogin;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.util.PrefStore.PrefKey;

/**
 * Registered as the FacebookLogin listener in onCreate, so onSocialLoginSuccess and
 * onSocialLoginCancelled are called back from that helper.
 */
public class LoginActivity extends BaseActivity implements FacebookLogin.SocialLoginListener {
    @BindView(R.id.et_username)
    EditText etUsername;
    @BindView(R.id.et_password)
    EditText etPassword;

    /**
     * Created in onCreate and handed every activity result before the Twitter branch runs.
     */
    private FacebookLogin socialLoginHelper;
    // 989 = Facebook login, 987 = Twitter login
    private int pendingLoginType;
    /**
     * Filled from the Twitter activity's result extras in onActivityResult; twitterUserId is sent
     * to loginTwitter.
     */
    private String twitterUserId;

    private String userEmail;
    private String userName;
    /**
     * Only checked for being non-empty, which decides whether loginTwitter is called at all.
     */
    private String twitterAccountName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        setHeaderTitle(getString(R.string.title_screen_login));

        socialLoginHelper = new FacebookLogin();
        socialLoginHelper.setListener(this);

        AnalyticsTracker.trackLoginState(this);
    }

    @SuppressLint("CheckResult")
    @OnClick(R.id.btn_login)
    void login() {
        String username = etUsername.getText().toString();
        String password = etPassword.getText().toString();

        // The username must match Android's EMAIL_ADDRESS pattern; on failure an error dialog is
        // shown and no request is sent.
        if ("".equals(username)||!isValidEmail(username)) {
            showDialog(getString(R.string.title_error), getString(R.string.msg_register_mail_wrong));
            return;
        }

        // Passwords shorter than 4 characters are rejected locally: "abc" (length 3) stops here,
        // while "abcd" goes on to the request.
        if (password.length() < 4) {
            showDialog(getString(R.string.title_error), getString(R.string.msg_register_password_wrong));
            return;
        }

        // The try routes any exception thrown while encrypting the password or building the call
        // to ignoreError, so the progress indicator shown just before is dismissed.
        try {
            showProgress();
            // The password is passed through AesCrypto.encryptAesBase64 before sending. The
            // request runs on the io scheduler and its result arrives on the main thread, where
            // onAuthSuccess and ignoreError touch the UI.
            service.login(username, AesCrypto.encryptAesBase64("", password))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::onAuthSuccess, this::ignoreError);
        } catch (Exception e) {
            ignoreError(e);
        }
    }

    private boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @OnClick(R.id.tv_forgot_password)
    void forgotPassword(){
        startActivity(new Intent(this, ForgotPasswordActivity.class));
    }

    @OnClick(R.id.tv_fb_problem)
    void fbProblem(){
        Intent intent = new Intent(this, InfoWebviewActivity.class);
        intent.putExtra("key_info_title", "お問い合わせ情報");
        intent.putExtra("key_info_url", "https://www.stockapp.example/docs/faq_fblogin.html");
        startActivity(intent);
    }

    @OnClick(R.id.v_connect_facebook)
    void connectFacebook() {
        // pendingLoginType is set to 989 so that onAuthSuccess keeps the stored Facebook auth and
        // clears Twitter's.
        socialLoginHelper.login(this);

        pendingLoginType = 989;
    }

    @OnClick(R.id.v_connect_twitter)
    void connectTwitter() {
        pendingLoginType = 987;

        Intent intent = new Intent(this, TwitterAuthActivity.class);
        // Request code 21 is what onActivityResult matches to read the Twitter result.
        startActivityForResult(intent, 21);
        pendingLoginType = 987;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook helper first, whatever its request code. The switch
        // runs only for RESULT_OK, so cancelled results reach neither the Twitter branch nor
        // super.
        socialLoginHelper.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case 21:
                twitterUserId = data.getStringExtra("user_id");
                twitterAccountName = data.getStringExtra("account_name");
                userName = data.getStringExtra("key_user_name");
                userEmail = data.getStringExtra("key_user_email");

                showProgress();

                // loginTwitter is called only when an account name came back, and the token and
                // secret are read from PrefStore rather than from the intent.
                if (twitterAccountName != null && !twitterAccountName.isEmpty()){
                    service.loginTwitter(twitterUserId, PrefStore.getString(this, PrefKey.AUTH_TWITTER_TOKEN),
                            PrefStore.getString(this, PrefKey.AUTH_TWITTER_TOKEN_CECRECT))
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(this::onAuthSuccess, this::ignoreError);
                }
                break;
            // Other request codes with RESULT_OK are passed on to the base class.
            default:
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onAuthSuccess(AuthDto authDto) {
        // The review prompt is armed once. If the response carries loginCountPopup and the flag is
        // not yet set, the flag is set and any non-empty popup text is stored as the dialog
        // message.
        if (authDto.loginCountPopup != null
                && !PrefStore.getBoolean(getApplicationContext(), PrefKey.SHOULD_SHOW_REVIEW_DIALOG)) {
            PrefStore.putObjectForKey(getApplicationContext(), PrefKey.SHOULD_SHOW_REVIEW_DIALOG, true);
            if(!authDto.loginCountPopup.text.isEmpty())
                PrefStore.putObjectForKey(getApplicationContext(), PrefKey.REVIEW_DIALOG_MESSAGE, authDto.loginCountPopup.text);
        }

        // Only the auth of the provider just used is kept: 989 keeps Facebook and clears Twitter,
        // and 987 does the reverse. An email login clears both when pendingLoginType is still its
        // default 0.
        if (pendingLoginType != 989) {
            PrefStore.clearFacebookAuth(this);        }
        if (pendingLoginType != 987) {
            PrefStore.clearTwitterAuth(this);
        }

        // A stored USER_ID of 0 means no one is signed in. Only then are the token and id saved
        // and initialize requested, and its result drives loadProfile.
        if (PrefStore.getLong(this, PrefKey.USER_ID) == 0) {
            // Not logged in yet
            PrefStore.putObjectForKey(this, PrefKey.AUTH_TOKEN, authDto.token);
            PrefStore.putObjectForKey(this, PrefKey.USER_ID, authDto.userId);
            service.initialize()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::loadProfile, this::ignoreError);
        }

        // The activity finishes as soon as the calls are subscribed, whether or not initialize was
        // requested.
        finish();
    }

    /**
     * Requests the profile and pairs it with the initialize data so onProfileLoaded receives both.
     * If the profile request fails, onProfileError still saves the initialize settings, but no
     * navigation happens.
     */
    public void loadProfile(InitializeDto initData) {
        service.getMyProfile()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(u -> combineProfile(initData, u))
                .subscribe(this::onProfileLoaded,
                        e -> onProfileError(initData, e));
    }

    private static Pair<InitializeDto, UserDto> combineProfile(InitializeDto initData, UserDto u) throws Exception {
        return new Pair<>(initData, u);
    }

    private void onProfileError(InitializeDto initData, Throwable e) throws Exception {
        saveInitSettings(initData);
    }

    /**
     * Saves the settings and the current user, then starts StockActivity with CLEAR_TASK and
     * NEW_TASK. It becomes the root of a new task, and the old back stack, login included, is
     * dropped.
     */
    public void onProfileLoaded(Pair<InitializeDto, UserDto> pair) {
        InitializeDto initData = pair.first;
        UserDto u = pair.second;

        saveInitSettings(initData);

        PrefStore.putObjectForKey(this, PrefKey.CURRENT_USER, u);

        Intent intent = new Intent(this, StockActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void saveInitSettings(InitializeDto initData) {
        // While the stored requested flag is false, both it and the dialog flag are set from the
        // server value == 1; once it is true, only it is overwritten. For example, stored false
        // with server 1 makes both true, and stored true with server 0 sets requested to false and
        // leaves the dialog flag as it was.
        if (!PrefStore.getBoolean(this, PrefKey.RAKUTEN_REQUESTED)) {
            PrefStore.putObjectForKey(this, PrefKey.RAKUTEN_REQUESTED, initData.rakutenRequested == 1);
            PrefStore.putObjectForKey(this, PrefKey.AKSCHOOL_DIALOG_SHOWN, initData.rakutenRequested == 1);
        } else {
            PrefStore.putObjectForKey(this, PrefKey.RAKUTEN_REQUESTED, initData.rakutenRequested == 1);
        }

        // The banner URL is overwritten only when the server sends a non-empty one, so an empty
        // value keeps the previous banner.
        if (!TextUtils.isEmpty(initData.myPageBannerUrl)) {
            PrefStore.putObjectForKey(this, PrefKey.BANNER_MY_PAGE, initData.myPageBannerUrl);
        }

        // HTTPS use is stored as 1 or 0, and the whole InitializeDto is stored last.
        PrefStore.putObjectForKey(this, PrefKey.USE_HTTPS, initData.serverInfo.useHttps ? 1 : 0);
        PrefStore.putObjectForKey(this, PrefKey.OBJ_INIT, initData);
    }


    /**
     * Shared error handler for every request here: it hides the progress indicator and passes the
     * error on to ErrorHandler.
     */
    public void ignoreError(Throwable e) {
        dismissProgress();
        ErrorHandler.handleError(this, e);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onSocialLoginSuccess(InfoSocial info) {
        // The Facebook name and id are saved before the server call, so they stay stored even if
        // loginFacebook fails.
        PrefStore.putObjectForKey(this, PrefKey.FACEBOOK_NAME, info.getName());
        PrefStore.putObjectForKey(this, PrefKey.FACEBOOK_ID, info.getUserId());

        service.loginFacebook(info.getUserId(), info.getAccessToken())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onAuthSuccess, this::ignoreError);
    }

    @Override
    public void onSocialLoginCancelled() {
        // noop
    }

}
