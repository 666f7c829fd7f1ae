/*
 * Builds a shared set of analytics fields from stored preferences (current user, init data, app
 * version) and sends events to both AppsFlyer and Adobe Mobile Core, logging each through Timber.
 * Every track method first calls buildBaseData, then adds its own page or action keys. It then
 * copies the map to Object values for AppsFlyer and sends to both services. A stored user whose id
 * is 0 is also reported to Sentry whenever the base data is built.
 */
package com.cytera.asukabu.util;

import android.content.Context;

import com.adobe.marketing.mobile.MobileCore;
import com.cytera.asukabu.activity.SplashActivity;
import com.cytera.asukabu.dto.AnalyticBaseDto;
import com.cytera.asukabu.dto.InitializeDto;
import com.cytera.asukabu.dto.UserDto;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsTracker {
    public static String getAppVersion(Context context) {
        return SplashActivity.getAppVersionName(context);
    }

    /**
     * Returns null when nothing is stored; buildBaseData treats that as a signed-out user.
     */
    public static UserDto getCurrentUser(Context context) {
        return PrefStore.getObjectForKey(context, PrefStore.PrefKey.CURRENT_USER, UserDto.class);
    }

    public static InitializeDto getInitializeData(Context context) {
        return PrefStore.getObjectForKey(context, PrefStore.PrefKey.OBJ_INIT, InitializeDto.class);

    }

    /**
     * Missing init data leaves elapsed days at "0" and the acceptance flag false. A null user, or
     * a user with id 0, gets an empty id and name, level "none" and length 0. trackAction and
     * trackState write straight into the returned map, so toMap must hand back a mutable map.
     */
    public static HashMap<String, String> buildBaseData(Context context) {
        UserDto currentUser = getCurrentUser(context);
        InitializeDto initData = getInitializeData(context);

        // appVersion
        String appVersion = getAppVersion(context);

        // elapsedDays
        String elapsedDays = "0";

        // acceptNomuraPolicy
        boolean acceptNomuraPolicy = false;

        if (initData != null) {
            elapsedDays = initData.getElapsedDays();
            // The flag is boxed: null keeps false, otherwise acceptance is its negation, so a
            // first visit reports false.
            if (initData.isFirstTimeVisitNomura != null) {
                acceptNomuraPolicy = !initData.isFirstTimeVisitNomura;
            }
        }

        // user data
        final String userId;
        final String userName;
        final String analyticLevel;
        final int aboutMeLength;
        // An id of 0 counts as no user, the same as null.
        if (currentUser != null && currentUser.id != 0) {
            userId = String.valueOf(currentUser.id);
            userName = currentUser.name != null ? currentUser.name : "";
            analyticLevel = currentUser.getAnalyticLevel();
            // This is the character count of the text, and 0 for null or empty.
            aboutMeLength = currentUser.aboutMe != null && !currentUser.aboutMe.isEmpty() ? currentUser.aboutMe.length() : 0;
        } else {
            userId = "";
            userName = "";
            analyticLevel = "none";
            aboutMeLength = 0;
        }
        AnalyticBaseDto base = new AnalyticBaseDto(userId, userName, analyticLevel, aboutMeLength, elapsedDays, appVersion, acceptNomuraPolicy);
        if (currentUser == null) {
            HashMap<String, HashMap<String, String>> dat = new HashMap<>();
            dat.put("", new HashMap<>(base.toMap()));
        } else if (currentUser.id == 0) {
            // report a stored user without an id
            Map<String, Map<String, Object>> dat = new HashMap<>();
            dat.put("", new HashMap<>(base.toMap()));
            // Sends a Sentry event whose context carries the same base fields that are returned.
            io.sentry.Sentry.capture(new io.sentry.event.EventBuilder().withMessage("").withContexts(dat));
        }

        return base.toMap();
    }

    /**
     * A shallow copy that only widens the value type to Object for the AppsFlyer API; a null map
     * throws.
     */
    public static Map<String, Object> copyToObjectMap(Map<String, String> src) {
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<String, String> entry : src.entrySet()) {
            result.put(entry.getKey(), entry.getValue());
        }

        return result;
    }

    /**
     * Custom fields are added last, so they overwrite base keys of the same name.
     */
    public static void trackAction(Context context, String eventName, String pageDetail, Map<String, String> customFields) {
        Map<String, String> data = buildBaseData(context);
        if (pageDetail != null) {
            data.put("action_page", pageDetail);
        }
        if (customFields != null && !customFields.isEmpty()) {
            data.putAll(customFields);
        }
        timber.log.Timber.d("AnalyticsManager Tracked Action: %s\ndata: %s", eventName, data);
        // AppsFlyer receives pageDetail as its event name while Adobe receives eventName, so the
        // two services log this action under different names.
        AppsFlyerTracker.trackEvent(context, pageDetail, copyToObjectMap(data));
        MobileCore.trackAction(eventName, data);
    }

    /**
     * customFields must not be null, since putAll on null throws. Unlike trackAction, both
     * services get eventName here.
     */
    public static void trackState(Context context, String eventName, Map<String, String> customFields) {
        Map<String, String> data = buildBaseData(context);
        data.putAll(customFields);
        Map<String, Object> dataObject = copyToObjectMap(data);
        timber.log.Timber.d("AnalyticsManager Tracked State: %s\n%s", eventName, data);
        AppsFlyerTracker.trackEvent(context, eventName, dataObject);
        MobileCore.trackState(eventName, data);
    }

    /**
     * Wrapping in a new HashMap gives a mutable map whatever toMap returns. The same fixed name
     * goes to both services.
     */
    public static void trackSplashState(Context context) {
        HashMap<String, String> data = new HashMap<>(buildBaseData(context));
        data.put("page_detail", "splash");
        Map<String, Object> dataObject = copyToObjectMap(data);
        timber.log.Timber.d("AnalyticsManager Tracked State: %s\n%s", "splash", data);
        AppsFlyerTracker.trackEvent(context, "splash", dataObject);
        MobileCore.trackState("splash", data);
    }

    public static void trackLoginState(Context context) {
        HashMap<String, String> data = new HashMap<>(buildBaseData(context));
        data.put("page_detail", "login");
        Map<String, Object> dataObject = copyToObjectMap(data);
        timber.log.Timber.d("AnalyticsManager Tracked State: %s\n%s", "login", data);
        AppsFlyerTracker.trackEvent(context, "login", dataObject);
        MobileCore.trackState("login", data);
    }

    public static void trackTopState(Context context) {
        HashMap<String, String> data = new HashMap<>(buildBaseData(context));
        data.put("page_detail", "top");
        Map<String, Object> dataObject = copyToObjectMap(data);
        timber.log.Timber.d("AnalyticsManager Tracked State: %s\n%s", "top", data);
        AppsFlyerTracker.trackEvent(context, "top", dataObject);
        MobileCore.trackState("top", data);
    }

    /**
     * Same as the splash version, but without a debug log.
     */
    public static void trackSignupSuccessState(Context context) {
        HashMap<String, String> data = new HashMap<>(buildBaseData(context));
        data.put("page_detail", "signup_success");
        Map<String, Object> dataObject = copyToObjectMap(data);
        AppsFlyerTracker.trackEvent(context, "signup_success", dataObject);
        MobileCore.trackState("signup_success", data);
    }

    /**
     * Recorded as an action: AppsFlyer gets "signup_success" while Adobe gets "event_signup". The
     * page is stored under action_page rather than page_detail.
     */
    public static void trackSignupEvent(Context context) {
        HashMap<String, String> data = new HashMap<>(buildBaseData(context));
        data.put("action_page", "signup_success");
        Map<String, Object> dataObject = copyToObjectMap(data);
        AppsFlyerTracker.trackEvent(context, "signup_success", dataObject);
        MobileCore.trackAction("event_signup", data);
    }
}
