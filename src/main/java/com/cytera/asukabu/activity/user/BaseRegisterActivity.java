/*
 * Logs in an account the server has just created, then chains the requests that make it the
 * signed-in user. login picks a sign-in call by registerType and reads userId, so both must be set
 * before it runs. Each success runs on the main thread and starts the next step: onAuthenticated
 * stores the token and requests initialize, onInitialized fetches the profile, and onProfileLoaded
 * saves both results, calls onSignedIn and opens StockActivity. A failed request reaches
 * onReportError, which hides the progress and passes the error to ErrorHandler.
 */
package com.cytera.asukabu.activity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity;
import com.cytera.asukabu.activity.stock.StockActivity;
import com.cytera.asukabu.dto.AuthDto;
import com.cytera.asukabu.dto.InitializeDto;
import com.cytera.asukabu.dto.UserDto;
import com.cytera.asukabu.util.AesCrypto;
import com.cytera.asukabu.util.ErrorHandler;
import com.cytera.asukabu.util.PrefStore;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The step that register forms A-D share once the server has created the account: the new account
 * is logged in, settings and profile are loaded, and the stock screen opens. Each form keeps its own
 * checks, request and tracking.
 */
public abstract class BaseRegisterActivity extends BaseActivity {

    @BindView(R.id.et_signup_mail)
    EditText etEmail;
    @BindView(R.id.et_signup_password)
    EditText etPassword;

    int registerType;
    String userId;
    Boolean isNewSignup = false;

    @SuppressLint("CheckResult")
    public void login(UserDto userDto) {
        // 988 signs in with the e-mail and password typed in the form, 987 with userId and the
        // Twitter token and secret kept in PrefStore, and any other value with userId and the
        // stored Facebook token.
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

    public void onAuthenticated(AuthDto response) {
        // The token and user id are stored before initialize is requested, and isNewSignup is set
        // on every successful login, whichever form started it.
        PrefStore.putObjectForKey(this, PrefStore.PrefKey.AUTH_TOKEN, response.token);
        PrefStore.putObjectForKey(this, PrefStore.PrefKey.USER_ID, response.userId);
        isNewSignup = true;
        service.initialize()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onInitialized, this::onReportError);
    }
    /**
     * The profile is fetched after initialize, and the two results are paired for one subscriber.
     * If the profile fails, settings are still saved, but the stock screen is not opened and the
     * error is shown.
     */
    public void onInitialized(InitializeDto initDto) {
        // map comes after observeOn, so the pair is built on the main thread just before
        // onProfileLoaded receives it.
        service.getMyProfile().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(userDto -> zipInitAndProfile(initDto, userDto))
                .subscribe(this::onProfileLoaded, (e) -> onProfileFailure(initDto, e));
    }

    private static Pair<InitializeDto, UserDto> zipInitAndProfile(InitializeDto initDto, UserDto userDto) throws Exception {
        return new Pair<>(initDto, userDto);
    }
    private void onProfileFailure(InitializeDto initDto, Throwable err) throws Exception {
        saveSettings(initDto);
        onReportError(err);
    }

    public void onProfileLoaded(Pair<InitializeDto, UserDto> result) {
        InitializeDto initDto = result.first;
        UserDto me = result.second;
        saveSettings(initDto);
        PrefStore.putObjectForKey(this, PrefStore.PrefKey.CURRENT_USER, me);

        onSignedIn();
        Intent intent = new Intent(this, StockActivity.class);
        // CLEAR_TASK only takes effect together with NEW_TASK; the stock screen becomes the task's
        // root, so Back cannot return to the register forms, and finish closes this one as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void saveSettings(InitializeDto initDto) {
        // RAKUTEN_REQUESTED is always overwritten with the server's value (1 gives true, anything
        // else false), but AKSCHOOL_DIALOG_SHOWN is written only while the stored flag is false:
        // stored false and server 1 sets both to true, while stored true and server 0 sets
        // RAKUTEN_REQUESTED to false and leaves the dialog flag as it was.
        boolean rakutenRequested = PrefStore.getBoolean(this, PrefStore.PrefKey.RAKUTEN_REQUESTED);
        if(!rakutenRequested) {
            PrefStore.putObjectForKey(this, PrefStore.PrefKey.RAKUTEN_REQUESTED, (initDto.rakutenRequested == 1));
            PrefStore.putObjectForKey(this, PrefStore.PrefKey.AKSCHOOL_DIALOG_SHOWN, (initDto.rakutenRequested == 1));
        } else {
            PrefStore.putObjectForKey(this, PrefStore.PrefKey.RAKUTEN_REQUESTED, (initDto.rakutenRequested == 1));
        }

        // A null or empty URL leaves the banner stored earlier in place.
        if (!TextUtils.isEmpty(initDto.myPageBannerUrl)) {
            PrefStore.putObjectForKey(this, PrefStore.PrefKey.BANNER_MY_PAGE, initDto.myPageBannerUrl);
        }
        // USE_HTTPS is kept as the int 1 or 0, not as a boolean.
        PrefStore.putObjectForKey(this, PrefStore.PrefKey.USE_HTTPS, initDto.serverInfo.useHttps ? 1 : 0);
        PrefStore.putObjectForKey(this, PrefStore.PrefKey.OBJ_INIT, initDto);
    }

    public void onReportError(Throwable err) {
        dismissProgress();
        ErrorHandler.handleError(this, err);
    }

    /**
     * Called once the new account's settings and profile are stored, before the stock screen opens.
     */
    protected void onSignedIn() {
    }
}
