/*
 * Shows a Twitter login button whose callback decides how this screen ends. On success the
 * callback saves the session, sets RESULT_OK and finishes. On failure it shows a toast and the
 * screen stays open, so the user can try again. The login flow reports back through
 * onActivityResult, and the button must receive that result for either callback to run.
 */
package com.cytera.asukabu.activity.user;

import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity;
import com.cytera.asukabu.util.ErrorHandler;
import com.cytera.asukabu.util.PrefStore;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

/**
 * Runs the Twitter login and stores the session's user id, token, secret and user name in
 * PrefStore, then returns RESULT_OK to the caller with the user id and name as extras.
 */
public class TwitterAuthActivity extends BaseActivity {

    @BindView(R.id.twitter_login_button)
    TwitterLoginButton loginButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twitter_connect);

        loginButton.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> twitterSessionResult) {
                // The session is read from TwitterCore's session manager, where the completed
                // login has made it the active session.
                TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
                TwitterAuthToken authToken = session.getAuthToken();

                // The numeric user id is stored as a string; the extra set below converts it the
                // same way, so both hold the same text.
                PrefStore.putObjectForKey(getApplicationContext(), PrefStore.PrefKey.AUTH_TWITTER_ID, String.valueOf(session.getUserId()));
                PrefStore.putObjectForKey(getApplicationContext(), PrefStore.PrefKey.AUTH_TWITTER_TOKEN, authToken.token);
                PrefStore.putObjectForKey(getApplicationContext(), PrefStore.PrefKey.AUTH_TWITTER_TOKEN_CECRECT, authToken.secret);
                PrefStore.putObjectForKey(getApplicationContext(), PrefStore.PrefKey.TWITTER_NAME, session.getUserName());
                // Besides the credentials, a successful login also sets the TWITTER_POST_COMMENT
                // preference to true.
                PrefStore.putObjectForKey(getApplicationContext(), PrefStore.PrefKey.TWITTER_POST_COMMENT, true);
                setResult(RESULT_OK, new Intent().putExtra("user_id", String.valueOf(session.getUserId())).putExtra("account_name", session.getUserName()));
                // The screen finishes only on success; if the user leaves without logging in, no
                // result is set here.
                finish();
            }

            @Override
            public void failure(TwitterException e) {
                // Only the exception's message is shown; nothing is stored and the activity stays
                // open.
                ErrorHandler.showToast(TwitterAuthActivity.this, e.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing the result on lets the button finish the login flow and call the callback set in
        // onCreate.
        loginButton.onActivityResult(requestCode, resultCode, data);
    }

}
