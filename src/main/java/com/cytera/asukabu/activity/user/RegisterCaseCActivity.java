/*
 * Runs the sign-up form. onCreate prefills the name and e-mail fields from the intent and sets
 * registerType. The register button or the password field's enter key leads to attemptRegister,
 * which checks the three fields and shows an error dialog on the first failure; otherwise
 * confirmTerms shows the terms dialog, whose agree button calls registerUser. registerUser builds
 * the parameters for the register type, posts them on an I/O thread and hands the reply to
 * onRegistered on the main thread, or to ignoreError on failure. The privacy and terms links open
 * a web view with URLs looked up in the stored initialize data.
 */
package com.cytera.asukabu.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.setting.InfoWebviewActivity;
import com.cytera.asukabu.dto.InitializeDto;
import com.cytera.asukabu.dto.UserDto;
import com.cytera.asukabu.util.AesCrypto;
import com.cytera.asukabu.util.AppsFlyerTracker;
import com.cytera.asukabu.util.ErrorHandler;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.view.AgreeTermsDialog;
import com.cytera.asukabu.view.CustomDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class RegisterCaseCActivity extends BaseRegisterActivity {

    @BindView(R.id.et_signup_name)
    EditText etName;

    /**
     * Read from preferences in onCreate and may be null, in which case findWebUrl falls back to a
     * fixed page.
     */
    private InitializeDto initDto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setHeaderTitle("サインアップ");
        initDto = PrefStore.getObjectForKey(this, PrefStore.PrefKey.OBJ_INIT, InitializeDto.class);

        // A missing extra gives 0, which the branch below turns into 988 like any other unknown
        // value.
        registerType = getIntent().getIntExtra("key_register_type", 0);
        userId = getIntent().getStringExtra("user_id");

        // 987: Twitter, 989: Facebook, anything else is registered by e-mail (988)
        if (registerType == 987) {
            etName.setText(getIntent().getStringExtra("key_user_twitter"));
        } else if (registerType == 989) {
            etName.setText(getIntent().getStringExtra("key_user_name"));
        } else {
            // Normalising here lets registerUser test only for 988 against the two social types.
            registerType = 988;
        }
        // Any register type may carry a prefilled e-mail; without the extra the field keeps its
        // layout text.
        String email = getIntent().getStringExtra("key_user_email");
        if (email != null) {
            etEmail.setText(email);
        }

    }

    /**
     * Returns the URL of the first entry whose name matches key ignoring case, so "WEB_URL_TERMS"
     * matches "web_url_terms". Without initialize data it returns the fixed page; with data but no
     * match it returns null, which is then put into the web view intent as is.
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
        // Acts once per press: a soft-keyboard action arrives with no event and IME_NULL, a
        // hardware enter is taken only on key-down, so its key-up does not register a second time.
        if ((event == null && actionId == EditorInfo.IME_NULL)
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            register();
        }
        // Returning false leaves the action unconsumed, so the text view's default handling still
        // runs.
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

    @Override
    public void onBackPressed() {
        // Clears every stored social token, name and id before leaving, so an abandoned sign-up
        // leaves none of them in preferences.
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
     * Success path of the post in registerUser; the created user goes to the inherited login.
     */
    public void onRegistered(UserDto response) {
        login(response);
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
        // Values are trimmed first, so a name of only spaces counts as empty and fails here.
        if ("".equals(username) || "".equals(email)
                || "".equals(password)) {
            isValid = false;
        }

        if (!isValid) {
            CustomDialog dialogFragment = CustomDialog.newInstanceWithTitle(getString(R.string.title_error),
                    getString(R.string.msg_register_wrong));
            dialogFragment.showDialog(getSupportFragmentManager());
            return;
        }
        // Uses the platform e-mail pattern, so "user@host" without a dot can still pass while
        // "user@" fails.
        if (!isValidEmail(email)) {
            CustomDialog dialogFragment = CustomDialog.newInstanceWithTitle(getString(R.string.title_error),
                    getString(R.string.msg_register_mail_wrong));
            dialogFragment.showDialog(getSupportFragmentManager());
            return;
        }
        // Length is measured after trimming: " abc " becomes "abc", length 3, and is rejected.
        if (password.length() < 4) {
            CustomDialog dialogFragment = CustomDialog.newInstanceWithTitle(getString(R.string.title_error),
                    getString(R.string.msg_register_password_wrong));
            dialogFragment.showDialog(getSupportFragmentManager());
            return;
        }
        // Only input that passed every check reaches the terms dialog; registration then waits for
        // its agree button.
        confirmTerms(username, email, password);
    }

    private void registerUser(String username, String email, String password) {
        HashMap<String, String> params = new HashMap<>();
        // Social types send name, e-mail and the ids and tokens from the earlier sign-in instead
        // of a password; ids and screen name come from the intent, tokens from preferences.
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
        // The tracker event and the IS_FIRST_BET flag are recorded here, before the post is sent.
        HashMap<String, Object> map = new HashMap<>();
        map.put("action_page", "register_case_c");
        map.put("tap_area", "button");
        map.put("id", getIntent().getStringExtra("user_id"));
        map.put("mail", email);
        AppsFlyerTracker.trackEvent(this, "signin_success", map);
        PrefStore.putObjectForKey(RegisterCaseCActivity.this,
                PrefStore.PrefKey.IS_FIRST_BET, true);
        // The post runs on an I/O thread and its result is delivered on the main thread, where
        // both callbacks touch the UI.
        service.postUsers(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRegistered, this::ignoreError);
    }

    /**
     * Agree runs registerUser with the validated values captured by the lambda; the other button
     * only dismisses, leaving the form unchanged.
     */
    private void confirmTerms(String username, String email, String password) {
        AgreeTermsDialog dialog = AgreeTermsDialog.newInstance(new AgreeTermsDialog.ButtonOption(
                (_dialog, which) -> registerUser(username, email, password)),
                new AgreeTermsDialog.ButtonOption((_dialog, which) -> _dialog.dismiss()));
        dialog.show(getSupportFragmentManager(), "");
    }
}
