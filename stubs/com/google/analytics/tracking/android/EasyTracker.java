// Stand-in for Google Analytics v3 (libGoogleAnalyticsServices.jar, in no Maven repository):
// the tracker logs each hit it is given instead of sending it.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EasyTracker {
    private static EasyTracker instance;

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) instance = new EasyTracker();
        return instance;
    }

    public void activityStart(Activity activity) {
        Log.i("GAv3", "start " + activity.getClass().getSimpleName());
    }

    public void activityStop(Activity activity) {
        Log.i("GAv3", "stop " + activity.getClass().getSimpleName());
    }

    public void send(Map<String, String> params) {
        Log.i("GAv3", "hit " + params);
    }
}
