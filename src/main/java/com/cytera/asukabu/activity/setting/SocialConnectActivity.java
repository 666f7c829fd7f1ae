/*
 * Lets the user link Facebook and Twitter accounts and shows the ones already linked, reading
 * stored names from PrefStore at start. Twitter sign-in runs in TwitterAuthActivity and comes back
 * through onActivityResult with request code 678. Facebook sign-in comes back through
 * FacebookLogin's listener. Either path then sends the credentials to the server on an io thread
 * and handles the reply on the main thread. The shared field lastRequestCode decides whether a
 * success toast, or a 422 error, is treated as Twitter (678) or as Facebook (any other value).
 */
package com.cytera.asukabu.activity.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity;
import com.cytera.asukabu.activity.user.TwitterAuthActivity;
import com.cytera.asukabu.dto.InfoSocial;
import com.cytera.asukabu.dto.UserDto;
import com.cytera.asukabu.util.ErrorHandler;
import com.cytera.asukabu.util.FacebookLogin;
import com.cytera.asukabu.util.PrefStore;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;

/**
 * SNS connection settings screen
 */

public class SocialConnectActivity extends BaseActivity implements FacebookLogin.SocialLoginListener {

    @BindView(R.id.btn_fb_connect)
    View btnFbConnect;
    @BindView(R.id.tv_fb_name)
    TextView tvFbName;
    @BindView(R.id.tv_fb_info)
    TextView tvFbinfo;
    @BindView(R.id.tv_fb)
    TextView tvFb;
    @BindView(R.id.btn_twt_connect)
    View btnTwtConnect;
    @BindView(R.id.tgl_twt_comment)
    CompoundButton tglTwtComment;
    @BindView(R.id.tv_twt_name)
    TextView tvTwtName;
    @BindView(R.id.tv_twt)
    TextView tvTwt;
    @BindView(R.id.tv_twt_info)
    TextView tvTwtInfo;


    /**
     * Holds the request code of the last activity result that came back RESULT_OK, and -1 before
     * any has. Every value other than 678 is treated as the Facebook flow.
     */
    private int lastRequestCode = -1;
    private int defaultRequestCode = 677;
    private FacebookLogin facebookLogin;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_connect);

        setHeaderTitle("SNS設定");

        // The listener must be set before any login so that onSocialLoginSuccess and
        // onSocialLoginCancelled get called back.
        facebookLogin = new FacebookLogin();
        facebookLogin.setListener(this);

        // Redraws only when a name is stored; showFacebookAccount also ignores an empty name, so
        // the connect button stays visible in both cases.
        if (PrefStore.getString(SocialConnectActivity.this,
                PrefStore.PrefKey.FACEBOOK_NAME) != null)
            showFacebookAccount();

        if (PrefStore.getString(SocialConnectActivity.this,
                PrefStore.PrefKey.TWITTER_NAME) != null)
            showTwitterAccount();
    }

    @OnClick(R.id.btn_twt_connect)
    void connectTwitter() {
        // The code 678 is what onActivityResult, showConnectedMessage and ignoreError compare
        // against to tell the Twitter flow apart.
        startActivityForResult(new Intent(this, TwitterAuthActivity.class), 678);
    }

    @OnClick(R.id.btn_fb_connect)
    void connectFacebook() {
        facebookLogin.login(this);
    }

    @Override
    @SuppressLint("CheckResult")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result goes to facebookLogin first, whatever its request code, so the Facebook flow
        // can finish and report through the listener.
        facebookLogin.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Recorded for any OK result, so a later reply from either server call is matched
            // against the flow that last returned.
            lastRequestCode = requestCode;
            if (requestCode == 678) {
                // The Twitter credentials and name are read back from preferences, not from the
                // result intent.
                String id = PrefStore.getString(this, PrefStore.PrefKey.AUTH_TWITTER_ID);
                String token = PrefStore.getString(this, PrefStore.PrefKey.AUTH_TWITTER_TOKEN);
                String tokenSecret = PrefStore.getString(this, PrefStore.PrefKey.AUTH_TWITTER_TOKEN_CECRECT);
                String name = PrefStore.getString(this, PrefStore.PrefKey.TWITTER_NAME);
                showProgress();
                // Work runs on the io scheduler and the result is observed on the main thread, so
                // onAccountUpdated and ignoreError can touch views.
                service.updateUserTwitter(id, token, tokenSecret, name)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onAccountUpdated,
                                this::ignoreError);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both server calls report success here; the returned user is not read, and
     * showConnectedMessage picks which account to show.
     */
    public void onAccountUpdated(UserDto userDto) {
        dismissProgress();
        showConnectedMessage();
    }


    @OnCheckedChanged({R.id.tgl_twt_comment})
    void tglTwtCommentChanged(CompoundButton btn, boolean isChecked) {
        // Saves every change of the toggle, including one caused by setChecked in
        // showTwitterAccount, because CompoundButton fires its listener whenever the checked state
        // changes.
        PrefStore.putObjectForKey(this, PrefStore.PrefKey.TWITTER_POST_COMMENT, isChecked);
    }

    /**
     * Always hides the progress and passes the error on to ErrorHandler. Only an HTTP 422 also
     * clears a stored name: for example, after a Twitter OK result lastRequestCode is 678, so
     * TWITTER_NAME is nulled; otherwise FACEBOOK_NAME is nulled.
     */
    public void ignoreError(Throwable error) {
        dismissProgress();
        if (error instanceof HttpException && ((HttpException) error).response().code() == 422) {
            if (lastRequestCode != 678) {
                PrefStore.putObjectForKey(this, PrefStore.PrefKey.FACEBOOK_NAME, (String) null);
                showFacebookAccount();
            } else {
                PrefStore.putObjectForKey(this, PrefStore.PrefKey.TWITTER_NAME, (String) null);
                showTwitterAccount();
            }
        }

        ErrorHandler.handleError(this, error);
    }

    private void showConnectedMessage() {
        // The value 678 means the reply belongs to the Twitter flow, and every other value falls
        // to the Facebook branch.
        if (lastRequestCode == 678) {
            ErrorHandler.showToast(this,
                    getResources().getString(R.string.msg_connected_twt_account));
            showTwitterAccount();
            // Turns comment posting on in preferences for a newly linked Twitter account.
            PrefStore.putObjectForKey(this, PrefStore.PrefKey.TWITTER_POST_COMMENT, true);
        } else {
            ErrorHandler.showToast(this,
                    getResources().getString(R.string.msg_connected_fb_account));
            showFacebookAccount();
        }
    }

    /**
     * Swaps the connect button for the account name only when a non-empty name is stored; for a
     * null or empty name it changes no views.
     */
    private void showFacebookAccount() {
        String name = PrefStore.getString(SocialConnectActivity.this,
                PrefStore.PrefKey.FACEBOOK_NAME);
        if (name != null && name.isEmpty() == false) {
            btnFbConnect.setVisibility(View.GONE);
            tvFbName.setVisibility(View.VISIBLE);
            tvFbName.setText(name);
            tvFbinfo.setText(getResources().getString(R.string.label_facebook_login_pr));
            tvFb.setText("Facebook");
        }
    }

    private void showTwitterAccount() {
        String name = PrefStore.getString(SocialConnectActivity.this,
                PrefStore.PrefKey.TWITTER_NAME);
        // Shows the handle and the comment toggle only for a non-empty stored name; otherwise it
        // changes no views.
        if (name != null && name.isEmpty() == false) {
            btnTwtConnect.setVisibility(View.GONE);
            tglTwtComment.setVisibility(View.VISIBLE);
            tvTwtName.setVisibility(View.VISIBLE);
            // The handle is shown with an "@" in front, so a stored "abc" appears as "@abc".
            tvTwtName.setText("@" + name);
            // Shows the stored choice; a new sign-in has stored true before this runs.
            tglTwtComment.setChecked(PrefStore.getBoolean(this, PrefStore.PrefKey.TWITTER_POST_COMMENT));
            tvTwt.setText("Twitter");
            tvTwtInfo.setText(getResources().getString(R.string.label_twitter_login_pr));

        }
    }

    /**
     * Name and ID are stored before the server call, so they stay when it fails, except that a 422
     * clears the name. Success reuses onAccountUpdated, and its toast is chosen by
     * lastRequestCode.
     */
    @Override
    @SuppressLint("CheckResult")
    public void onSocialLoginSuccess(InfoSocial user) {
        PrefStore.putObjectForKey(SocialConnectActivity.this, PrefStore.PrefKey.FACEBOOK_NAME, user.getName());
        PrefStore.putObjectForKey(SocialConnectActivity.this, PrefStore.PrefKey.FACEBOOK_ID, user.getUserId());
        showProgress();
        service.updateUser(user.getUserId(), user.getAccessToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAccountUpdated,
                        this::ignoreError);
    }

    /**
     * Cancelling needs no cleanup, because no progress is shown until sign-in succeeds.
     */
    @Override
    public void onSocialLoginCancelled() {

    }
}
