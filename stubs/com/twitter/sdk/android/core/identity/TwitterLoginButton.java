// Stand-in for Twitter Kit's TwitterLoginButton (Twitter Kit is not to be had here). A tap signs in the
// account given by the system property stub.twitter.user ("<numeric id>:<screen name>") with a fresh token
// and secret, and reports it through onActivityResult as the real button does; with no account given the
// sign-in fails.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.UUID;

public class TwitterLoginButton extends Button {
    static final int REQUEST_CODE = 140;
    private Callback<TwitterSession> callback;

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            String account = System.getProperty("stub.twitter.user", "");
            Intent data = new Intent().putExtra("account", account);
            post(() -> onActivityResult(REQUEST_CODE, account.contains(":") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data));
        });
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            callback.failure(new TwitterException("Authorization failed, request was canceled."));
            return;
        }
        String[] account = data.getStringExtra("account").split(":", 2);
        TwitterSession session = new TwitterSession(new TwitterAuthToken(UUID.randomUUID().toString(),
                UUID.randomUUID().toString()), Long.parseLong(account[0]), account[1]);
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        callback.success(new Result<>(session));
    }
}
