// Stand-in for the Facebook SDK's com.facebook.login.LoginManager (Facebook login is not to be had here).
// A login signs in the account given by the system property stub.facebook.user (its id) with a fresh
// token, and reports it through the registered CallbackManager as the login activity's result would be;
// with no account given the login is cancelled.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    static final int REQUEST_CODE = 64206;
    private static final LoginManager INSTANCE = new LoginManager();
    private CallbackManager callbackManager;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE, callback);
        this.callbackManager = callbackManager;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String userId = System.getProperty("stub.facebook.user");
        Intent data = new Intent();
        if (userId != null && !userId.isEmpty()) {
            data.putExtra("user_id", userId).putExtra("token", UUID.randomUUID().toString());
        }
        CallbackManager target = callbackManager;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() ->
                target.onActivityResult(REQUEST_CODE, data.hasExtra("user_id") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data));
    }
}
