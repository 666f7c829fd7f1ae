/*
 * Runs the sign-up screen for three account kinds chosen by an intent extra: Twitter, Facebook or
 * plain e-mail. onCreate reads the kind and prefills the name and e-mail fields. The register
 * button, or Enter in the password field, runs submitForm, which validates the input and opens the
 * terms dialog; only its accept button calls sendRegistration. sendRegistration builds the request
 * body from the form, intent extras and stored social tokens, posts it on an I/O thread, and
 * delivers the result to onRegisterSuccess or ignoreError on the main thread. The registerType and
 * userId fields set in onCreate are read again when the request is built.
 */
package com.cytera.asukabu.activity.user;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.cytera.asukabu.util.AnalyticsTracker;
import com.cytera.asukabu.util.AppsFlyerTracker;
import com.cytera.asukabu.util.ErrorHandler;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.util.PrefStore.PrefKey;
import com.cytera.asukabu.view.AgreeTermsDialog;
import com.cytera.asukabu.view.CustomDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class RegisterCaseAActivity extends BaseRegisterActivity {

    @BindView(R.id.et_signup_name)
    EditText etName;

    /**
     * Startup data read once in onCreate; getWebUrl looks up legal page addresses in its webUrls
     * list and copes with it being null.
     */
    private InitializeDto initData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);
        setHeaderTitle("サインアップ");
        initData = PrefStore.getObjectForKey(this,PrefKey.OBJ_INIT,InitializeDto.class);

        registerType = getIntent().getIntExtra("key_register_type",0);

        userId = getIntent().getStringExtra("user_id");
        // 987: Twitter, 989: Facebook, 988: e-mail
        if(registerType==987){
            etName.setText(getIntent().getStringExtra("key_user_twitter"));
        } else if(registerType==989) {
            etName.setText(getIntent().getStringExtra("key_user_name"));
        } else {
            // Every value other than 987 or 989 becomes 988. For example, a missing
            // "key_register_type" extra reads as 0 and is turned into e-mail sign-up, so later
            // checks only ever see these three codes.
            registerType = 988;
        }
        String email = getIntent().getStringExtra("key_user_email");
        if(email!=null) etEmail.setText(email);
    }

    @OnClick(R.id.btn_register)
    void register() {
        hideKeyboard(etPassword);
        submitForm();
    }

    @OnEditorAction(R.id.et_signup_password)
    boolean onActionPassword(TextView v, int actionId, KeyEvent event) {
        // Fires on an IME action reported as IME_NULL with no key event, or on a hardware Enter
        // key-down. Matching only ACTION_DOWN keeps a single Enter press from submitting twice,
        // once for down and once for up.
        if ((event == null && actionId == EditorInfo.IME_NULL)
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN)) {
            register();
        }
        // Returning false leaves the event unconsumed, so the editor's default handling still runs
        // after register.
        return false;
    }

    @OnClick(R.id.btn_login)
    void clickLogin(){
        Intent intent = new Intent(RegisterCaseAActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    private boolean isValidEmail(String email) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @OnClick(R.id.tv_privacy_policy)
    void viewPrivacy() {
        Intent intent = new Intent(RegisterCaseAActivity.this, InfoWebviewActivity.class);
        intent.putExtra("key_info_title","プライバシーポリシーに関して");
        intent.putExtra("key_info_url",getWebUrl("web_url_privacy"));
        startActivity(intent);
    }

    @OnClick(R.id.tv_term_of_use)
    void viewTermOfUse(){
        Intent intent = new Intent(RegisterCaseAActivity.this, InfoWebviewActivity.class);
        intent.putExtra("key_info_title","利用規約");
        intent.putExtra("key_info_url",getWebUrl("web_url_terms"));
        startActivity(intent);
    }


    @Override
    public void onBackPressed() {
        // Removes every stored Twitter and Facebook token, name and id before leaving, so none of
        // them stays in the store for a later sign-up.
        PrefStore.remove(this, PrefKey.AUTH_TWITTER_TOKEN);
        PrefStore.remove(this, PrefKey.AUTH_TWITTER_TOKEN_CECRECT);
        PrefStore.remove(this, PrefKey.TWITTER_NAME);
        PrefStore.remove(this, PrefKey.AUTH_TWITTER_ID);
        PrefStore.remove(this, PrefKey.AUTH_FACEBOOK_TOKEN);
        PrefStore.remove(this, PrefKey.FACEBOOK_NAME);
        PrefStore.remove(this, PrefKey.FACEBOOK_ID);

        super.onBackPressed();
    }

    /**
     * Runs on the main thread with the created user. It stores the user as the current user and
     * records a tap event only for Facebook (989) or Twitter (987); e-mail sign-ups record
     * nothing. It then hands off to login.
     */
    public void onRegisterSuccess(UserDto userData) {
        PrefStore.putObjectForKey(this, PrefKey.CURRENT_USER, userData);
        Map<String, String> prop = new HashMap<>();
        prop.put("action_page", "top");
        prop.put("elapsed_days", "0");

        prop.put("accept_nomura_policy", "false");
        if (registerType == 989){
            AnalyticsTracker.trackAction(this, "facebook_tap", "top", prop);
        } else if(registerType == 987){
            AnalyticsTracker.trackAction(this, "twitter_tap", "top", prop);
        }
        login(userData);
    }

    /**
     * Returns the url of the first entry whose name matches webUrlKey, ignoring case; for example,
     * "web_url_terms" matches "WEB_URL_TERMS". With no startup data it returns a fixed fallback
     * page. If the data exists but has no match, it returns null, and that null is put into the
     * intent.
     */
    private String getWebUrl(String webUrlKey) {
        String url = null;
        if(initData==null) url = "https://www.service.example/docs/aboutus.html";
        else{
            for(InitializeDto.WebUrl item:initData.webUrls){
                if(item.name.equalsIgnoreCase(webUrlKey)){
                    url = item.url;
                    break;
                }
            }
        }
        return url;
    }

    /**
     * Error path of the registration request: it hides the progress that sendRegistration showed,
     * then passes the error to ErrorHandler.
     */
    public void ignoreError(Throwable e) {
        dismissProgress();
        ErrorHandler.handleError(this, e);
    }


    /**
     * Validates the form and then submits it
     */

    private void submitForm() {
        // All three values are trimmed, so whitespace-only input counts as empty and any
        // surrounding spaces are dropped from the password that is sent.
        String name = etName.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        String password = etPassword.getText().toString().trim();

        // The checks stop at the first failure, in this order: any empty field, then e-mail
        // format, then password length. Each failure shows its own error dialog.
        if (!"".equals(name) && !"".equals(email) && !"".equals(password)) {

            if (!isValidEmail(email)) {
                CustomDialog.newInstanceWithTitle(getString(R.string.title_error),
                        getString(R.string.msg_register_mail_wrong))
                        .showDialog(getSupportFragmentManager());
                return;
            }

            // At least four characters after trimming; for example, " abc " becomes "abc", which
            // has length 3 and is rejected.
            if (password.length() < 4) {
                CustomDialog.newInstanceWithTitle(getString(R.string.title_error),
                        getString(R.string.msg_register_password_wrong))
                        .showDialog(getSupportFragmentManager());
                return;
            }
            
            confirmTerms(name, email, password);

        } else {
            CustomDialog.newInstanceWithTitle(getString(R.string.title_error),
                    getString(R.string.msg_register_wrong))
                    .showDialog(getSupportFragmentManager());
        }


    }

    /**
     * サインアップリクエスト
     */
    @SuppressLint("CheckResult")
    private void sendRegistration(String name, String email, String password) {

        Map<String, String> params = new HashMap<String, String>();

        // Social branch (987 or 989): it sends the name and e-mail plus the provider id from the
        // "user_id" extra and the tokens kept in PrefStore, with no password.
        if (registerType != 988) {
            userId = getIntent().getStringExtra("user_id");
            params.put("name", name);
            params.put("email", email);
            if (registerType == 987) {
                params.put("twitter_id", getIntent().getStringExtra("user_id"));
                params.put("twitter_screen_name", getIntent().getStringExtra("key_user_twitter"));
                params.put("twitter_token", PrefStore.getString(this, PrefKey.AUTH_TWITTER_TOKEN));
                params.put("twitter_token_secret", PrefStore.getString(this, PrefKey.AUTH_TWITTER_TOKEN_CECRECT));
            } else if (registerType == 989) {
                params.put("facebook_id", getIntent().getStringExtra("user_id"));
                params.put("facebook_token", PrefStore.getString(this, PrefKey.AUTH_FACEBOOK_TOKEN));
            }
        } else {
            String session_token = "";
            String encrypted_pass;
            try {
                // The password is sent only in the form AesCrypto.encryptAesBase64 returns. If
                // that call throws, the method returns before showProgress, so no request is made
                // and no message appears.
                encrypted_pass = AesCrypto.encryptAesBase64(session_token, password);
                params.put("name", name);
                params.put("email", email);
                params.put("password", encrypted_pass);
            } catch (Exception err) {
                return;
            }
        }

        showProgress();

        // The "signin_success" event and the IS_FIRST_BET flag are recorded as soon as the request
        // is sent, before the server has answered.
        HashMap<String, Object> properties = new HashMap<>();

        properties.put("action_page", "register_case_a");
        properties.put("tap_area", "button");
        properties.put("id", getIntent().getStringExtra("user_id"));
        properties.put("mail", email);
        AppsFlyerTracker.trackEvent(RegisterCaseAActivity.this, "signin_success", properties);
        PrefStore.putObjectForKey(this, PrefKey.IS_FIRST_BET, true);

        // The post runs on an I/O thread, and both callbacks come back on the main thread, where
        // they can touch dialogs and views.
        service.postUsers(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRegisterSuccess, this::ignoreError);
    }

    /**
     * The first button option sends the already validated values; the second only closes the
     * dialog and leaves the form filled in.
     */
    private void confirmTerms(String name, String email, String password) {
        AgreeTermsDialog.newInstance(
                new AgreeTermsDialog.ButtonOption(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendRegistration(name, email, password);
                    }
                }),
                new AgreeTermsDialog.ButtonOption(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
        ).show(getSupportFragmentManager(), "");
    }
}
