package com.cytera.asukabu.activity.user;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity;
import com.cytera.asukabu.activity.setting.InfoWebviewActivity;
import com.cytera.asukabu.activity.stock.StockActivity;
import com.cytera.asukabu.dto.AuthDto;
import com.cytera.asukabu.dto.InitializeDto;
import com.cytera.asukabu.dto.UserDto;
import com.cytera.asukabu.util.AesCrypto;
import com.cytera.asukabu.util.AnalyticsTracker;
import com.cytera.asukabu.util.AppsFlyerTracker;
import com.cytera.asukabu.util.ErrorHandler;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.view.AgreeTermsDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Same sign-up form as case C, with two differences. The register button stays disabled until the
 * terms checkbox is ticked. A successful registration then logs in, loads settings and profile,
 * and opens the stock screen.
 */
public class RegisterCaseDActivity extends BaseActivity {

    @BindView(R.id.et_signup_name)
    EditText etName;
    @BindView(R.id.et_signup_mail)
    EditText etEmail;
    @BindView(R.id.et_signup_password)
    EditText etPassword;
    @BindView(R.id.btn_register)
    Button btnRegister;

    private int registerType;
    private InitializeDto initDto;
    private String userId;
    /**
     * Boxed flags start at false, so toggling them and testing them never unbox null.
     */
    private Boolean termsAgreed = false;
    private Boolean isNewSignup = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setHeaderTitle("サインアップ");
        initDto = PrefStore.getObjectForKey(this, PrefStore.PrefKey.OBJ_INIT, InitializeDto.class);

        registerType = getIntent().getIntExtra("key_register_type", 0);
        userId = getIntent().getStringExtra("user_id");

        // 987: Twitter, 989: Facebook, anything else is registered by e-mail (988)
        if (registerType == 987) {
            etName.setText(getIntent().getStringExtra("key_user_twitter"));
        } else if (registerType == 989) {
            etName.setText(getIntent().getStringExtra("key_user_name"));
        } else {
            registerType = 988;
        }
        String email = getIntent().getStringExtra("key_user_email");
        if (email != null) {
            etEmail.setText(email);
        }
        //btnRegister enabled becomes true only after that terms is agreed
        btnRegister.setEnabled(false);

        // This screen-view event is sent on every onCreate, including recreation.
        Map<String, String> params = new HashMap<>();
        params.put("page_detail", "signup");
        AnalyticsTracker.trackState(this, "signup", params);
    }

    private String findWebUrl(String key) {
        if (initDto == null) {
            return "https://www.app.example/docs/aboutus.html";
        }
        for (InitializeDto.WebUrl webUrl : initDto.webUrls) {
            if (webUrl.name.equalsIgnoreCase(key)) {
                return webUrl.url;
            }
        }
        return null;
    }

    @OnClick(R.id.btn_register) void register() {
        hideKeyboard(etPassword);
        attemptRegister();
    }

    @OnEditorAction(R.id.et_signup_password)
    boolean onActionPassword(TextView v, int actionId, KeyEvent event) {
        if ((event == null && actionId == EditorInfo.IME_NULL)
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            register();
        }
        return false;
    }

    @OnClick(R.id.btn_login) void clickLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    private boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @OnClick(R.id.tv_privacy_policy) void viewPrivacy() {
        Intent intent = new Intent(this, InfoWebviewActivity.class);
        intent.putExtra("key_info_title", "プライバシーポリシーに関して");
        intent.putExtra("key_info_url", findWebUrl("web_url_privacy"));
        startActivity(intent);
    }

    @OnClick(R.id.tv_term_of_use) void viewTermOfUse() {
        Intent intent = new Intent(this, InfoWebviewActivity.class);
        intent.putExtra("key_info_title", "利用規約");
        intent.putExtra("key_info_url", findWebUrl("web_url_terms"));
        startActivity(intent);
    }

    /**
     * Each tap flips the agreement and keeps the checkbox image and the register button in step
     * with it. The flag starts false, so the first tap ticks the box.
     */
    @OnClick(R.id.terms_agree_checkbox) void checkedTermsAgreement() {
        termsAgreed = !termsAgreed;
        if (termsAgreed) {
            ((ImageView)findViewById(R.id.terms_agree_checkbox)).setImageResource(R.drawable.checkbox_on);
            btnRegister.setEnabled(true);
        } else {
            ((ImageView)findViewById(R.id.terms_agree_checkbox)).setImageResource(R.drawable.checkbox_off);
            btnRegister.setEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        PrefStore.remove(this, PrefStore.PrefKey.AUTH_TWITTER_TOKEN);
        PrefStore.remove(this, PrefStore.PrefKey.AUTH_TWITTER_TOKEN_CECRECT);
        PrefStore.remove(this, PrefStore.PrefKey.TWITTER_NAME);
        PrefStore.remove(this, PrefStore.PrefKey.AUTH_TWITTER_ID);
        PrefStore.remove(this, PrefStore.PrefKey.AUTH_FACEBOOK_TOKEN);
        PrefStore.remove(this, PrefStore.PrefKey.FACEBOOK_NAME);
        PrefStore.remove(this, PrefStore.PrefKey.FACEBOOK_ID);
        super.onBackPressed();
    }

    /**
     * Receives the postUsers result, but the returned user is not used; the account is logged in
     * again instead. E-mail and password are re-read from the fields at this point. Any type other
     * than 987 or 988 takes the Facebook path.
     */
    @SuppressLint("CheckResult")
    public void login(UserDto userDto) {
        if (registerType == 988) {
            final String email = etEmail.getText().toString().trim();
            final String password = etPassword.getText().toString().trim();
            try {
                final String encryptedPassword = AesCrypto.encryptAesBase64("", password);
                service.login(email, encryptedPassword)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onAuthenticated, this::onReportError);
            } catch (Exception ignored) {
            }
        } else {
            if (registerType == 987) {
                service.loginTwitter(userId, PrefStore.getString(this, PrefStore.PrefKey.AUTH_TWITTER_TOKEN), PrefStore.getString(this, PrefStore.PrefKey.AUTH_TWITTER_TOKEN_CECRECT))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onAuthenticated, this::onReportError);
            } else {
                service.loginFacebook(userId, PrefStore.getString(this, PrefStore.PrefKey.AUTH_FACEBOOK_TOKEN))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onAuthenticated, this::onReportError);
            }
        }
    }

    public void ignoreError(Throwable err) {
        dismissProgress();
        ErrorHandler.handleError(this, err);
    }

    /**
     * Same checks and order as case C, with errors shown through showDialog.
     */
    private void attemptRegister() {
        final String username = etName.getText().toString().trim();
        final String email = etEmail.getText().toString().trim();
        final String password = etPassword.getText().toString().trim();

        boolean isValid = true;
        if ("".equals(username) || "".equals(email)
                || "".equals(password)) {
            isValid = false;
        }

        if (!isValid) {
            showDialog(getString(R.string.title_error),
                    getString(R.string.msg_register_wrong));
            return;
        }
        if (!isValidEmail(email)) {
            showDialog(getString(R.string.title_error),
                    getString(R.string.msg_register_mail_wrong));
            return;
        }
        if (password.length() < 4) {
            showDialog(getString(R.string.title_error),
                    getString(R.string.msg_register_password_wrong));
            return;
        }
        confirmTerms(username, email, password);
    }

    /**
     * Same parameters as case C. On success it continues into login instead of stopping.
     */
    @SuppressLint("CheckResult")
    private void registerUser(String username, String email, String password) {
        HashMap<String, String> params = new HashMap<>();
        if (this.registerType != 988) {
            userId = getIntent().getStringExtra("user_id");
            params.put("name", username);
            params.put("email", email);
            if (registerType == 987) {
                params.put("twitter_id", getIntent().getStringExtra("user_id"));
                params.put("twitter_screen_name", getIntent().getStringExtra("key_user_twitter"));
                params.put("twitter_token", PrefStore.getString(this, PrefStore.PrefKey.AUTH_TWITTER_TOKEN));
                params.put("twitter_token_secret", PrefStore.getString(this, PrefStore.PrefKey.AUTH_TWITTER_TOKEN_CECRECT));
            } else if (registerType == 989) {
                params.put("facebook_id", getIntent().getStringExtra("user_id"));
                params.put("facebook_token", PrefStore.getString(this, PrefStore.PrefKey.AUTH_FACEBOOK_TOKEN));
            }

        } else {
            try {
                final String encryptedPassword = AesCrypto.encryptAesBase64("", password);
                params.put("name", username);
                params.put("email", email);
                params.put("password", encryptedPassword);
            } catch (Exception e) {
                return;
            }
        }

        showProgress();
        HashMap<String, Object> map = new HashMap<>();
        map.put("action_page", "register_case_d");
        map.put("tap_area", "button");
        map.put("id", getIntent().getStringExtra("user_id"));
        map.put("mail", email);
        AppsFlyerTracker.trackEvent(this, "signin_success", map);
        PrefStore.putObjectForKey(RegisterCaseDActivity.this,
                PrefStore.PrefKey.IS_FIRST_BET, true);
        service.postUsers(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::login, this::ignoreError);
    }

    private void confirmTerms(String username, String email, String password) {
        // This success state is recorded when the terms dialog opens, before the user agrees or
        // the server answers.
        AnalyticsTracker.trackSignupSuccessState(this);
        AgreeTermsDialog dialog = AgreeTermsDialog.newInstance(new AgreeTermsDialog.ButtonOption(
                (DialogInterface.OnClickListener) (_dialog, which) -> registerUser(username, email, password)),
                new AgreeTermsDialog.ButtonOption((DialogInterface.OnClickListener) (_dialog, which) -> _dialog.dismiss()));
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Stores the token and user id, then fetches initialize data. isNewSignup marks that the
     * sign-up event is still due once the profile loads.
     */
    public void onAuthenticated(AuthDto response) {
        PrefStore.putObjectForKey(this, PrefStore.PrefKey.AUTH_TOKEN, response.token);
        PrefStore.putObjectForKey(this, PrefStore.PrefKey.USER_ID, response.userId);
        isNewSignup = true;
        service.initialize()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onInitialized, this::ignoreError);
    }
    /**
     * The profile is fetched after initialize, and the two results are paired for one subscriber.
     * If the profile fails, settings are still saved, but the stock screen is not opened.
     */
    public void onInitialized(InitializeDto initDto) {
        service.getMyProfile().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(userDto -> zipInitAndProfile(initDto, userDto))
                .subscribe(this::onProfileLoaded, (e) -> onProfileFailure(initDto, e));
    }

    private static Pair<InitializeDto, UserDto> zipInitAndProfile(InitializeDto initDto, UserDto userDto) throws Exception {
        return new Pair<>(initDto, userDto);
    }
    /**
     * Settings from initialize are kept even without a profile. Navigation happens only in
     * onProfileLoaded.
     */
    private void onProfileFailure(InitializeDto initDto, Throwable err) throws Exception {
        //Just ignore profile loading failure
        saveSettings(initDto);
    }

    public void onProfileLoaded(Pair<InitializeDto, UserDto> result) {
        InitializeDto initDto = result.first;
        UserDto me = result.second;
        saveSettings(initDto);
        PrefStore.putObjectForKey(this, PrefStore.PrefKey.CURRENT_USER, me);

        Map<String, String> params = new HashMap<>();
        params.put("action_page", "top");
        params.put("elapsed_days", "0");
        params.put("accept_nomura_policy", "false");
        if (registerType == 989) {
            AnalyticsTracker.trackAction(this, "facebook_tap", "top", params);
        } else if (registerType == 987) {
            AnalyticsTracker.trackAction(this, "twitter_tap", "top", params);
        } else {
            AnalyticsTracker.trackAction(this, "mail_tap", "top", params);
        }
        // The flag is reset before tracking, so the sign-up event is sent at most once per
        // authentication.
        if (isNewSignup) {
            isNewSignup = false;
            AnalyticsTracker.trackSignupEvent(this);
        }
        // CLEAR_TASK with NEW_TASK empties the back stack, so Back from the stock screen cannot
        // return to sign-up.
        Intent intent = new Intent(this, StockActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * RAKUTEN_REQUESTED always takes the server value. AKSCHOOL_DIALOG_SHOWN is written only while
     * the local flag is still false. Example: local false and server 1 set both to true. Local
     * true and server 0 set requested to false and leave the dialog flag as it was.
     */
    private void saveSettings(InitializeDto initDto) {
        boolean rakutenRequested = PrefStore.getBoolean(this, PrefStore.PrefKey.RAKUTEN_REQUESTED);
        if(!rakutenRequested) {
            PrefStore.putObjectForKey(this, PrefStore.PrefKey.RAKUTEN_REQUESTED, (initDto.rakutenRequested == 1));
            PrefStore.putObjectForKey(this, PrefStore.PrefKey.AKSCHOOL_DIALOG_SHOWN, (initDto.rakutenRequested == 1  ? true : false));
        } else {
            PrefStore.putObjectForKey(this, PrefStore.PrefKey.RAKUTEN_REQUESTED, (initDto.rakutenRequested == 1  ? true : false));
        }

        // A null or empty banner URL keeps the previously stored banner.
        if (!TextUtils.isEmpty(initDto.myPageBannerUrl)) {
            PrefStore.putObjectForKey(this, PrefStore.PrefKey.BANNER_MY_PAGE, initDto.myPageBannerUrl);
        }
        // Stored as 1 or 0, not as a boolean.
        PrefStore.putObjectForKey(this, PrefStore.PrefKey.USE_HTTPS, initDto.serverInfo.useHttps ? 1 : 0);
        // OBJ_INIT is what onCreate reads back to resolve the privacy and terms URLs.
        PrefStore.putObjectForKey(this, PrefStore.PrefKey.OBJ_INIT, initDto);
    }

    public void onReportError(Throwable err) {
        dismissProgress();
        ErrorHandler.handleError(this, err);
    }

}
