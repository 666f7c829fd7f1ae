// Stand-in for the Facebook SDK's com.facebook.login.LoginManager (Facebook login is not to be had here).
// A login signs in the account given by the system property stub.facebook.user (its id) with a fresh
// token; with no account given the login is cancelled. As with the SDK's login activity, the result comes
// back through the calling activity's onActivityResult (request code 64206), which hands it to the
// registered CallbackManager.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    static final int REQUEST_CODE = 64206;
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE, callback);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String userId = System.getProperty("stub.facebook.user");
        Intent data = new Intent();
        if (userId != null && !userId.isEmpty()) {
            data.putExtra("user_id", userId).putExtra("token", UUID.randomUUID().toString());
        }
        int resultCode = data.hasExtra("user_id") ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        new Handler(Looper.getMainLooper()).post(() -> deliverResult(activity, resultCode, data));
    }

    /** What the system does when the login activity finishes: the caller's (protected) onActivityResult. */
    private static void deliverResult(Activity activity, int resultCode, Intent data) {
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, REQUEST_CODE, resultCode, data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
