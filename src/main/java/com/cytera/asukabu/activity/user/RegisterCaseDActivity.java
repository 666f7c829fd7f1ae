/*
 * Runs the same sign-up flow as case C: onCreate prefills fields from the intent and sets
 * registerType, attemptRegister validates, confirmTerms shows the terms dialog, and registerUser
 * posts the parameters and passes the created user to login. It also reports analytics: a signup
 * state on create, a signup-success state when the terms dialog opens, and in onSignedIn the
 * sign-in method plus a one-time sign-up event. The checkbox handler keeps termsAgreed, the
 * checkbox image and the register button's enabled state in step.
 */
package com.cytera.asukabu.activity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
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
import com.cytera.asukabu.activity.setting.InfoWebviewActivity;
import com.cytera.asukabu.dto.InitializeDto;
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
 * Same sign-up form as case C, except that the register button stays disabled until the terms
 * checkbox is ticked.
 */
public class RegisterCaseDActivity extends BaseRegisterActivity {

    @BindView(R.id.et_signup_name)
    EditText etName;
    @BindView(R.id.btn_register)
    Button btnRegister;

    private InitializeDto initDto;
    /**
     * Flipped on each checkbox tap, so two taps bring it back to false.
     */
    private Boolean termsAgreed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setHeaderTitle("サインアップ");
        initDto = PrefStore.getObjectForKey(this, PrefStore.PrefKey.OBJ_INIT, InitializeDto.class);

        // A missing extra gives 0, which the branch below turns into 988.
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
        // Any register type may carry a prefilled e-mail; without the extra the field keeps its
        // layout text.
        String email = getIntent().getStringExtra("key_user_email");
        if (email != null) {
            etEmail.setText(email);
        }
        //btnRegister enabled becomes true only after that terms is agreed
        btnRegister.setEnabled(false);

        // Reports the sign-up screen each time the activity is created.
        Map<String, String> params = new HashMap<>();
        params.put("page_detail", "signup");
        AnalyticsTracker.trackState(this, "signup", params);
    }

    /**
     * First entry whose name matches key ignoring case; the fixed page when no initialize data was
     * stored, null when data exists but nothing matches.
     */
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
        // Acts once per press: soft-keyboard action with no event and IME_NULL, or a hardware
        // enter on key-down only.
        if ((event == null && actionId == EditorInfo.IME_NULL)
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            register();
        }
        // Returning false leaves the action unconsumed for the text view's default handling.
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

    @OnClick(R.id.terms_agree_checkbox) void checkedTermsAgreement() {
        // Toggles instead of reading the view, so state follows tap count: off, tap gives
        // checkbox_on and an enabled button, a second tap gives checkbox_off and a disabled one.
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
        // Clears every stored social token, name and id before leaving, so an abandoned sign-up
        // leaves none in preferences.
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
     * Failure path of the post: closes the progress opened in registerUser, then passes the error
     * to the shared handler.
     */
    public void ignoreError(Throwable err) {
        dismissProgress();
        ErrorHandler.handleError(this, err);
    }

    private void attemptRegister() {
        final String username = etName.getText().toString().trim();
        final String email = etEmail.getText().toString().trim();
        final String password = etPassword.getText().toString().trim();

        boolean isValid = true;
        // Values are trimmed first, so input of only spaces counts as empty.
        if ("".equals(username) || "".equals(email)
                || "".equals(password)) {
            isValid = false;
        }

        if (!isValid) {
            // Same checks and order as case C, but errors go through the inherited showDialog.
            showDialog(getString(R.string.title_error),
                    getString(R.string.msg_register_wrong));
            return;
        }
        if (!isValidEmail(email)) {
            showDialog(getString(R.string.title_error),
                    getString(R.string.msg_register_mail_wrong));
            return;
        }
        // Measured after trimming: " abc " becomes "abc", length 3, and is rejected.
        if (password.length() < 4) {
            showDialog(getString(R.string.title_error),
                    getString(R.string.msg_register_password_wrong));
            return;
        }
        confirmTerms(username, email, password);
    }

    /**
     * Same parameters as case C. On success it continues into login, as every form does.
     */
    @SuppressLint("CheckResult")
    private void registerUser(String username, String email, String password) {
        HashMap<String, String> params = new HashMap<>();
        // Social types send name, e-mail and the earlier sign-in's ids and tokens instead of a
        // password; ids come from the intent, tokens from preferences.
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
            // E-mail registration sends the password encrypted and Base64 encoded; if encryption
            // throws, the method returns before any progress or request.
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
        // The tracker event and IS_FIRST_BET flag are recorded before the post is sent.
        HashMap<String, Object> map = new HashMap<>();
        map.put("action_page", "register_case_d");
        map.put("tap_area", "button");
        map.put("id", getIntent().getStringExtra("user_id"));
        map.put("mail", email);
        AppsFlyerTracker.trackEvent(this, "signin_success", map);
        PrefStore.putObjectForKey(RegisterCaseDActivity.this,
                PrefStore.PrefKey.IS_FIRST_BET, true);
        // The Disposable returned by subscribe is not kept, which the CheckResult suppression
        // covers; the reply goes straight to the inherited login.
        service.postUsers(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::login, this::ignoreError);
    }

    private void confirmTerms(String username, String email, String password) {
        // Tracked as soon as the dialog opens, before agreement or any request.
        AnalyticsTracker.trackSignupSuccessState(this);
        AgreeTermsDialog dialog = AgreeTermsDialog.newInstance(new AgreeTermsDialog.ButtonOption(
                (_dialog, which) -> registerUser(username, email, password)),
                new AgreeTermsDialog.ButtonOption((_dialog, which) -> _dialog.dismiss()));
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Tracks how the new account signed in, and the sign-up event once per authentication.
     */
    @Override
    protected void onSignedIn() {
        // The tracked action follows registerType: 989 gives facebook_tap, 987 twitter_tap, and
        // 988, the only other value after onCreate, mail_tap.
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
        // isNewSignup is inherited; clearing it before tracking keeps the sign-up event from
        // firing again if onSignedIn runs once more.
        if (isNewSignup) {
            isNewSignup = false;
            AnalyticsTracker.trackSignupEvent(this);
        }
    }

}
