/*
 * Sign-up screen offering Facebook, Twitter and e-mail entry. A social login stores the provider's
 * tokens in PrefStore and records the social id and a register type, then login() calls the
 * matching server login. On success the auth token and user id are saved, initialize is called,
 * the profile is fetched and StockActivity opens. A 401 from the login call instead opens the
 * register screen chosen by the host activity's class, carrying the social details. The fields
 * twitterName, socialUserId, socialName, email and registerType carry state from the provider
 * callbacks to login() and onAuthError.
 */
package com.cytera.asukabu.activity.user.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.facebook.login.widget.LoginButton;
import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseFragment;
import com.cytera.asukabu.activity.stock.StockActivity;
import com.cytera.asukabu.activity.user.LoginActivity;
import com.cytera.asukabu.activity.user.RegisterCaseAActivity;
import com.cytera.asukabu.activity.user.RegisterCaseBActivity;
import com.cytera.asukabu.activity.user.RegisterCaseCActivity;
import com.cytera.asukabu.activity.user.RegisterCaseDActivity;
import com.cytera.asukabu.activity.user.SignupCaseAActivity;
import com.cytera.asukabu.activity.user.SignupCaseBActivity;
import com.cytera.asukabu.activity.user.SignupCaseDActivity;
import com.cytera.asukabu.dto.AuthDto;
import com.cytera.asukabu.dto.InfoSocial;
import com.cytera.asukabu.dto.InitializeDto;
import com.cytera.asukabu.dto.RandomSignUpDto;
import com.cytera.asukabu.dto.UserDto;
import com.cytera.asukabu.util.AnalyticsTracker;
import com.cytera.asukabu.util.ErrorHandler;
import com.cytera.asukabu.util.FacebookLogin;
import com.cytera.asukabu.util.ImageLoader;
import com.cytera.asukabu.util.PrefStore;
import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import retrofit2.HttpException;

import timber.log.Timber;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;

public class SignupFragment extends BaseFragment implements FacebookLogin.SocialLoginListener {
    @BindView(R.id.btn_login_facebook)
    LoginButton btnLoginFacebook;

    @BindView(R.id.btn_login_twitter)
    TwitterLoginButton btnLoginTwitter;

    @BindView(R.id.et_email)
    TextView etEmail;

    @BindView(R.id.img_banner)
    ImageView imgBanner;

    @BindView(R.id.ivLogo)
    ImageView ivLogo;

    private FacebookLogin facebookLogin;
    /**
     * Set only by the Twitter callback. login() uses Twitter when this is non-empty and Facebook
     * otherwise.
     */
    private String twitterName;
    private String socialUserId;
    private String socialName;
    private String email;
    /**
     * Also sent to the register screen as key_register_type, so that screen can tell which
     * provider's login got the 401.
     */
    private int registerType;
    private boolean logout;
    private int randomType;

    /**
     * Sets only key_logout, so random_type falls back to 0 in onCreate.
     */
    public static SignupFragment newLogoutInstance(boolean logout) {
        SignupFragment fragment = new SignupFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_logout", logout);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sets only random_type, so key_logout falls back to false in onCreate.
     */
    public static SignupFragment newRandomInstance(int index){
        SignupFragment fragment = new SignupFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("random_type", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment with this fragment as its listener, so results forwarded from
        // onActivityResult reach onSocialLoginSuccess.
        facebookLogin = new FacebookLogin();
        facebookLogin.setListener(this);
        logout = getArguments().getBoolean("key_logout", false);
        randomType = getArguments().getInt("random_type", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int[] layouts = new int[]{
                R.layout.fragment_signup_a,
                R.layout.fragment_signup_b,
                R.layout.fragment_signup_c,
                R.layout.fragment_signup_d
        };

        // Always inflates the fourth entry, fragment_signup_d. The null checks on imgBanner and
        // etEmail and the @Optional lbl_has_account handler let a layout omit those views.
        return inflater.inflate(layouts[3], container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requests the email permission. The address read in onSocialLoginSuccess is passed to the
        // register screen on a 401.
        btnLoginFacebook.setPermissions(Arrays.asList("email"));
        AnalyticsTracker.trackTopState(getContext());
        btnLoginTwitter.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                // The session is read from TwitterCore's session manager rather than from result.
                // Its token and secret are stored because login() reads them back from PrefStore.
                TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
                TwitterAuthToken authToken = session.getAuthToken();
                PrefStore.putObjectForKey(activity, PrefStore.PrefKey.AUTH_TWITTER_ID, String.valueOf(session.getUserId()));
                PrefStore.putObjectForKey(activity, PrefStore.PrefKey.AUTH_TWITTER_TOKEN, authToken.token);
                PrefStore.putObjectForKey(activity, PrefStore.PrefKey.AUTH_TWITTER_TOKEN_CECRECT, authToken.secret);
                PrefStore.putObjectForKey(activity, PrefStore.PrefKey.TWITTER_NAME, session.getUserName());
                PrefStore.putObjectForKey(activity, PrefStore.PrefKey.TWITTER_POST_COMMENT, true);
                twitterName = session.getUserName();
                socialUserId = String.valueOf(session.getUserId());
                // A non-zero registerType lets a 401 from the login call open the register screen.
                // This path sets 987, and onSocialLoginSuccess sets 989.
                registerType = 987;
                login();
            }

            @Override
            public void failure(TwitterException exception) {
                ErrorHandler.showToast(activity, exception.getMessage());
            }
        });

        // change banner
        if (imgBanner != null) {
            // The banner is replaced only when a stored RandomSignUpDto has a non-empty bannerUrl;
            // otherwise the view keeps what it already shows.
            RandomSignUpDto randomSignUpDto = PrefStore.getObjectForKey(activity, PrefStore.PrefKey.RANDOM_SIGNUP_OBJ, RandomSignUpDto.class);
            if (randomSignUpDto != null && randomSignUpDto.bannerUrl != null && !randomSignUpDto.bannerUrl.isEmpty()) {
                ImageLoader.loadImageScaledToWidth(activity, imgBanner, randomSignUpDto.bannerUrl);
            }
        }

        Picasso.get().load(R.drawable.signup_logo).into(ivLogo);
    }

    @Override
    public void onSocialLoginCancelled() {}

    @OnClick(R.id.btn_facebook)
    void loginFacebook() {
        // Clears the logout flag taken from the arguments before starting the Facebook flow.
        logout = false;
        facebookLogin.login(getActivity());
    }

    @OnClick(R.id.btn_twitter)
    void loginTwitter() {
        // The visible button only forwards the click to the bound TwitterLoginButton, whose
        // callback set in onViewCreated handles the result.
        btnLoginTwitter.performClick();
    }

    @OnClick(R.id.btn_email)
    void loginEmail() {
        // The register screen is chosen before validation. An invalid address shows a toast and
        // starts nothing. When the layout has no et_email view, the screen opens without an email
        // extra.
        Intent intent = createRegisterIntent();
        if (etEmail != null) {
            if (etEmail.length() == 0 || !Patterns.EMAIL_ADDRESS.matcher(etEmail.getText()).matches()) {
                ErrorHandler.showToast(activity, "入力E-maiをご確認ください");
                return;
            }
            intent.putExtra("key_user_email", etEmail.getText().toString());
        }
        startActivity(intent);
    }

    @Optional
    @OnClick(R.id.lbl_has_account)
    void clickLogin() {
        startActivity(new Intent(activity, LoginActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Each result is passed to both the Facebook and Twitter handlers, so whichever login
        // started the flow receives it.
        facebookLogin.onActivityResult(requestCode, resultCode, intent);
        btnLoginTwitter.onActivityResult(requestCode,resultCode,intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("CheckResult")
    public void login() {
        // A stored USER_ID other than 0 means a user is already signed in, so the screen just
        // finishes without calling the server.
        long userId = PrefStore.getLong(activity, PrefStore.PrefKey.USER_ID);
        if (userId == 0) {
            showProgress();
            // An empty twitterName selects Facebook. socialUserId comes from the last provider
            // callback.
            if (twitterName == null || twitterName.isEmpty()) {
                service.loginFacebook(socialUserId, PrefStore.getString(activity, PrefStore.PrefKey.AUTH_FACEBOOK_TOKEN))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onAuthResult, this::onAuthError);
            } else {
                service.loginTwitter(socialUserId, PrefStore.getString(activity, PrefStore.PrefKey.AUTH_TWITTER_TOKEN),
                        PrefStore.getString(activity, PrefStore.PrefKey.AUTH_TWITTER_TOKEN_CECRECT))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onAuthResult, this::onAuthError);
            }
        } else {
            activity.finish();
        }
    }

    public void onAuthResult(AuthDto authDto) {
        // The token and id are saved only when no user is stored yet, so an existing login is not
        // overwritten.
        long userId = PrefStore.getLong(activity, PrefStore.PrefKey.USER_ID);
        if (userId == 0) {
            PrefStore.putObjectForKey(activity, PrefStore.PrefKey.AUTH_TOKEN, authDto.token);
            PrefStore.putObjectForKey(activity, PrefStore.PrefKey.USER_ID, authDto.userId);
        }

        // Runs after the credentials are saved, and its result feeds fetchProfile. A failure here
        // is also handled by onAuthError, including its 401 rule.
        service.initialize()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::fetchProfile, this::onAuthError);
    }

    /**
     * Always hides the progress first. Example: a 401 after the Facebook flow (registerType 989)
     * opens the register screen with the social id, name and email. The same 401 with registerType
     * 0, or any other error, goes to ErrorHandler.
     */
    public void onAuthError(Throwable throwable) {
        dismissProgress();
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            if (httpException.code() == 401 && registerType != 0) {
                Intent intent = createRegisterIntent();
                intent.putExtra("user_id", socialUserId);
                intent.putExtra("key_user_name", socialName);
                intent.putExtra("key_user_twitter", twitterName);
                intent.putExtra("key_user_email", email);
                intent.putExtra("key_register_type", registerType);
                activity.startActivity(intent);
            } else {
                ErrorHandler.handleError(activity, throwable);
            }
        } else {
            ErrorHandler.handleError(activity, throwable);
        }
    }

    /**
     * Maps the host signup activity to its register screen. Hosts A, B and D map directly, and any
     * other host gets RegisterCaseCActivity.
     */
    private Intent createRegisterIntent() {
        if (activity instanceof SignupCaseAActivity) {
            return new Intent(activity, RegisterCaseAActivity.class);
        } else if (activity instanceof SignupCaseBActivity) {
            return new Intent(activity, RegisterCaseBActivity.class);
        } else if (activity instanceof SignupCaseDActivity) {
            return new Intent(activity, RegisterCaseDActivity.class);
        } else {
            return new Intent(activity, RegisterCaseCActivity.class);
        }
    }

    @Override
    public void onSocialLoginSuccess(InfoSocial infoSocial) {
        Timber.e("authDto.userId = " + infoSocial.getUserId());
        PrefStore.putObjectForKey(getContext(), PrefStore.PrefKey.FACEBOOK_NAME, infoSocial.getName());
        PrefStore.putObjectForKey(getContext(), PrefStore.PrefKey.FACEBOOK_ID, infoSocial.getUserId());
        PrefStore.putObjectForKey(getContext(), PrefStore.PrefKey.AUTH_FACEBOOK_TOKEN, infoSocial.getAccessToken());
        // socialName and email are kept only for the register intent that onAuthError builds.
        socialUserId = infoSocial.getUserId();
        socialName = infoSocial.getName();
        email = infoSocial.getEmail();
        registerType = 989;
        login();
    }

    /**
     * The settings are paired with the profile so both reach onProfileLoaded together. If the
     * profile fetch fails, the settings are still saved, no screen is opened and the error is shown.
     */
    public void fetchProfile(InitializeDto setting) {
        // After observeOn, the map step runs on the main thread and pairs the settings with the
        // loaded user.
        service.getMyProfile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(user -> combineProfile(setting, user))
                .subscribe(this::onProfileLoaded, e -> onProfileError(setting, e));
    }

    private static Pair combineProfile(InitializeDto setting, UserDto userDto) throws Exception {
        return new Pair<>(setting, userDto);
    }

    private void onProfileError(InitializeDto setting, Throwable error) throws Exception {
        saveSettings(setting);
        dismissProgress();
        ErrorHandler.handleError(activity, error);
    }

    public void onProfileLoaded(Pair<InitializeDto, UserDto> result) {
        InitializeDto setting = result.first;
        UserDto userDto = result.second;

        // Settings are saved before the current user. The new StockActivity is started with
        // CLEAR_TOP before this activity finishes.
        saveSettings(setting);
        PrefStore.putObjectForKey(getContext(), PrefStore.PrefKey.CURRENT_USER, userDto);

        Intent intent = new Intent(activity, StockActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * RAKUTEN_REQUESTED always takes the server's value, where 1 means true. AKSCHOOL_DIALOG_SHOWN
     * is written only while the stored flag is false. Example: stored false and server 1 makes
     * both true; stored true and server 0 makes RAKUTEN_REQUESTED false and leaves the dialog flag
     * unchanged.
     */
    private void saveSettings(InitializeDto setting) {
        if (!PrefStore.getBoolean(getContext(), PrefStore.PrefKey.RAKUTEN_REQUESTED)) {
            PrefStore.putObjectForKey(getContext(), PrefStore.PrefKey.RAKUTEN_REQUESTED, setting.rakutenRequested == 1);
            PrefStore.putObjectForKey(getContext(), PrefStore.PrefKey.AKSCHOOL_DIALOG_SHOWN, setting.rakutenRequested == 1);
        } else {
            PrefStore.putObjectForKey(getContext(), PrefStore.PrefKey.RAKUTEN_REQUESTED, setting.rakutenRequested == 1);
        }
        // An empty banner URL keeps the previously stored one.
        if (!TextUtils.isEmpty(setting.myPageBannerUrl)){
            PrefStore.putObjectForKey(getContext(), PrefStore.PrefKey.BANNER_MY_PAGE, setting.myPageBannerUrl);
        }

        // Stored as 1 or 0 rather than as a boolean. setting.serverInfo must be non-null here.
        PrefStore.putObjectForKey(getContext(), PrefStore.PrefKey.USE_HTTPS, setting.serverInfo.useHttps ? 1 : 0);
        PrefStore.putObjectForKey(getContext(), PrefStore.PrefKey.OBJ_INIT, setting);
    }
}
