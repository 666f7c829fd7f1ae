// Stand-in for the Facebook SDK's com.facebook.GraphRequest, "me" request only: answers with the fields
// asked for of the stand-in account (system properties stub.facebook.user = id, stub.facebook.name,
// stub.facebook.email), or null when the token is not that account's.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers from the stub.facebook system properties, not from the Graph API as the SDK does; a
 * token for another user gets a null object, with no error in the response.
 */
public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(me(), new GraphResponse(this)));
    }

    private JSONObject me() {
        if (!accessToken.getUserId().equals(System.getProperty("stub.facebook.user"))) {
            return null;
        }
        JSONObject me = new JSONObject();
        try {
            for (String field : parameters.getString("fields", "id").split(",")) {
                String value = field.equals("id") ? accessToken.getUserId() : System.getProperty("stub.facebook." + field);
                if (value != null) {
                    me.put(field, value);
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return me;
    }
}
