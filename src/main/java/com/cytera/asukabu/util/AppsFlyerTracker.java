/*
 * Forwards an event name and its data map to the AppsFlyer SDK singleton; every tracker call here
 * goes through it.
 */
package com.cytera.asukabu.util;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.Map;

public class AppsFlyerTracker {
    public static void trackEvent(Context context, String eventName, Map<String, Object> eventData) {
        AppsFlyerLib.getInstance().trackEvent(context, eventName, eventData);
    }
}
