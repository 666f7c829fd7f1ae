/*
 * Wraps the Facebook SDK's LoginManager. login registers this object as the callback and asks for
 * public_profile and email. The host forwards its activity result to callbackManager, and the SDK
 * then calls onSuccess, onCancel or onError. On success, an async Graph "me" request fetches id,
 * name and email, and its callback builds the InfoSocial. Every failure path, a missing profile
 * included, ends in onSocialLoginCancelled.
 */
package com.cytera.asukabu.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cytera.asukabu.dto.InfoSocial;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import timber.log.Timber;

/**
 * Runs the Facebook sign-in, reads the account's id, name and e-mail, and hands them with the
 * access token to the listener. The host forwards onActivityResult here.
 */
public class FacebookLogin implements FacebookCallback<LoginResult> {

    public interface SocialLoginListener {
        void onSocialLoginSuccess(InfoSocial info);

        void onSocialLoginCancelled();
    }

    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    /**
     * Must be set before login, because every callback below calls it directly.
     */
    private SocialLoginListener listener;

    public void setListener(SocialLoginListener listener) {
        this.listener = listener;
    }

    public void login(Activity activity) {
        // Re-registered on each login so the shared LoginManager reports to this instance's
        // callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, this);
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forward, the SDK never delivers the login result to onSuccess, onCancel or
        // onError.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(LoginResult result) {
        AccessToken token = result.getAccessToken();
        GraphRequest request = GraphRequest.newMeRequest(token, (me, response) -> {
            // A null profile is routed through onError, so it is logged and the listener sees a
            // cancel rather than a success.
            if (me == null) {
                onError(new FacebookException("no profile"));
                return;
            }
            // If the response lacks an id, the token's user id is used instead. The e-mail is null
            // when the account does not share it.
            listener.onSocialLoginSuccess(new InfoSocial(me.optString("id", token.getUserId()),
                    me.optString("name"), me.optString("email", null), token.getToken()));
        });
        Bundle parameters = new Bundle();
        // Limits the Graph response to the three fields read above.
        parameters.putString("fields", "id,name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onCancel() {
        listener.onSocialLoginCancelled();
    }

    @Override
    public void onError(FacebookException error) {
        Timber.e(error, "facebook login");
        listener.onSocialLoginCancelled();
    }
}
