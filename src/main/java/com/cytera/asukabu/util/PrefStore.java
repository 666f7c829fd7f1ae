/*
 * Wraps one private SharedPreferences file, "Asukabu_pref", using the names of the PrefKey
 * constants as keys, with typed getters and setters, Gson-backed object storage and a logout
 * reset. Every write goes through apply(), so changes are visible in memory at once and reach disk
 * asynchronously. Getters fall back to null, 0, 0L or false when a key is absent. resetPreferences
 * snapshots a chosen set of values, wipes the file, then writes those values back, so only they
 * survive a logout.
 */
package com.cytera.asukabu.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cytera.asukabu.dto.InitializeDto;
import com.cytera.asukabu.dto.RandomSignUpDto;
import com.cytera.asukabu.dto.ShowcaseViewSetting;
import com.google.gson.Gson;

public class PrefStore {

    /**
     * Each constant's name() is the stored key string, so renaming a constant leaves its
     * previously saved value unreachable.
     */
    public enum PrefKey {
        USER_ID,
        AUTH_TOKEN,
        AUTH_TWITTER_ID,
        AUTH_TWITTER_TOKEN,
        AUTH_TWITTER_TOKEN_CECRECT,
        BANNER_MY_PAGE,
        CURRENT_TIME,
        STOCK_ID,
        SHOULD_SHOW_REVIEW_DIALOG,
        REVIEW_DIALOG_MESSAGE,
        TWITTER_NAME,
        TWITTER_POST_COMMENT,
        FACEBOOK_ID,
        FACEBOOK_NAME,
        FACEBOOK_POST_COMMENT,
        AUTH_FACEBOOK_TOKEN,
        LAST_BET_BUY_SELL,
        NOT_FIRST_RUN,
        OBJ_INIT,
        CURRENT_USER,
        REGISTRATION_ID,
        PROPERTY_APP_VERSION,
        USE_HTTPS,
        IS_VIBRATE,
        OBJ_SHOWCASE,
        ASUKABU_DAY,
        INFO_MESSAGE_ID,
        RANDOM_SIGNUP,
        UUID,
        SCHOOL_VERSION,
        IS_SHOW_SCHOOL_BADGE,
        RANDOM_SIGNUP_OBJ,
        AKSCHOOL_DIALOG_SHOWN,
        IS_UPDATE_VERSION,
        IS_SHOW_BAGDE_RAKUTEN,
        RAKUTEN_REQUESTED,
        RAKUTEN_LOCK_MESSAGE1,
        RAKUTEN_LOCK_MESSAGE2,
        IS_FIRST_BET,
        IS_BETTED,
        WEEKEND_PLAY_DIALOG,
        PUSH_TOKEN,
        FIRST_LAUNCH,
        STOCK_RESULT_DTO
    }
    public static void putString(Context context, PrefKey key, String val) {
        // Any exception, for example from a null context, is swallowed, so the write is silently
        // dropped.
        try {
            SharedPreferences settings = context.getSharedPreferences("Asukabu_pref",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // A null val removes the key in SharedPreferences, which the BANNER_MY_PAGE write in
            // resetPreferences relies on.
            editor.putString(key.name(), val);
            editor.apply();
        } catch (Exception ignored) {
        }

    }

    public static String getString(Context context, PrefKey key) {
        SharedPreferences settings = context.getSharedPreferences("Asukabu_pref",
                Context.MODE_PRIVATE);
        return settings.getString(key.name(), null);
    }

    public static void putInt(Context context, PrefKey key, int val) {
        SharedPreferences settings = context.getSharedPreferences("Asukabu_pref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key.name(), val);
        editor.apply();
    }

    public static int getInt(Context context, PrefKey key) {
        SharedPreferences settings = context.getSharedPreferences("Asukabu_pref",
                Context.MODE_PRIVATE);
        // An absent key and a stored 0 both read as 0; contains tells them apart.
        return settings.getInt(key.name(), 0);
    }

    public static void putLong(Context context, PrefKey key, long val) {
        SharedPreferences settings = context.getSharedPreferences("Asukabu_pref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key.name(), val);
        editor.apply();
    }

    public static long getLong(Context context, PrefKey key) {
        // Unlike the other getters, any failure here, including a non-long value stored under the
        // key, also yields 0.
        try {
            SharedPreferences settings = context.getSharedPreferences("Asukabu_pref",
                    Context.MODE_PRIVATE);
            return settings.getLong(key.name(), 0l);
        } catch (Exception ex) {
            return 0l;
        }
    }

    public static void putBoolean(Context context, PrefKey key, boolean val) {
        SharedPreferences settings = context.getSharedPreferences("Asukabu_pref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key.name(), val);
        editor.apply();
    }

    public static boolean getBoolean(Context context, PrefKey key) {
        SharedPreferences settings = context.getSharedPreferences("Asukabu_pref",
                Context.MODE_PRIVATE);
        return settings.getBoolean(key.name(), false);
    }

    /**
     * Keeps a fixed set of values across a logout: read them, clear the whole file, mark
     * NOT_FIRST_RUN, then restore them.
     */
    public static void resetPreferences(Context context) {
        // The snapshot must be taken before the clear below, because afterwards every key is gone.
        ShowcaseViewSetting showcaseViewSetting = getObjectForKey(context, PrefKey.OBJ_SHOWCASE, ShowcaseViewSetting.class);
        RandomSignUpDto randomSignUpDto = getObjectForKey(context, PrefKey.RANDOM_SIGNUP_OBJ, RandomSignUpDto.class);
        String messageId = getString(context, PrefKey.INFO_MESSAGE_ID);
        InitializeDto initializeDto = getObjectForKey(context, PrefKey.OBJ_INIT, InitializeDto.class);
        int isRandomSignUp = getInt(context, PrefKey.RANDOM_SIGNUP);
        boolean rakutenRequested = getBoolean(context, PrefKey.RAKUTEN_REQUESTED);
        boolean isAkSchoolDialogShowed = getBoolean(context, PrefKey.AKSCHOOL_DIALOG_SHOWN);
        boolean isFirstLaunch = getBoolean(context, PrefKey.FIRST_LAUNCH);
        String push = getString(context, PrefKey.PUSH_TOKEN);

        SharedPreferences settings = context.getSharedPreferences("Asukabu_pref", Context.MODE_PRIVATE);
        settings.edit().clear().apply();
        // NOT_FIRST_RUN is forced to true after every reset, whatever it held before.
        settings.edit().putBoolean(PrefKey.NOT_FIRST_RUN.name(), true).apply();

        // Object and string values that were absent come back as null and are removed again, but
        // the int and booleans below are always rewritten, so a missing RANDOM_SIGNUP becomes a
        // stored 0 and missing booleans become stored false.
        putObjectForKey(context, PrefKey.OBJ_SHOWCASE, showcaseViewSetting);// keep
        putObjectForKey(context, PrefKey.RANDOM_SIGNUP_OBJ, randomSignUpDto);//keep
        // Without a stored OBJ_INIT there is no banner to keep, and both keys stay cleared.
        putObjectForKey(context, PrefKey.OBJ_INIT, initializeDto);
        putString(context, PrefKey.BANNER_MY_PAGE, initializeDto == null ? null : initializeDto.myPageBannerUrl);
        putString(context, PrefKey.INFO_MESSAGE_ID, messageId);//keep
        putInt(context, PrefKey.RANDOM_SIGNUP, isRandomSignUp);//keep
        putBoolean(context, PrefKey.RAKUTEN_REQUESTED, rakutenRequested);//keep
        putBoolean(context, PrefKey.AKSCHOOL_DIALOG_SHOWN, isAkSchoolDialogShowed);//keep
        putString(context, PrefKey.PUSH_TOKEN, push);//keep
        putBoolean(context, PrefKey.FIRST_LAUNCH, isFirstLaunch);//keep
    }

    public static void remove(Context context, PrefKey key) {

        SharedPreferences settings = context.getSharedPreferences(
                "Asukabu_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(key.name());
        editor.apply();
    }

    /**
     * Each key is removed through its own editor and apply; all five Twitter keys end up absent.
     */
    public static void clearTwitterAuth(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "Asukabu_pref", Context.MODE_PRIVATE);
        settings.edit().remove(PrefKey.TWITTER_NAME.name()).apply();
        settings.edit().remove(PrefKey.TWITTER_POST_COMMENT.name()).apply();
        settings.edit().remove(PrefKey.AUTH_TWITTER_ID.name()).apply();
        settings.edit().remove(PrefKey.AUTH_TWITTER_TOKEN.name()).apply();
        settings.edit().remove(PrefKey.AUTH_TWITTER_TOKEN_CECRECT.name()).apply();
    }

    public static void clearFacebookAuth(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "Asukabu_pref", Context.MODE_PRIVATE);
        settings.edit().remove(PrefKey.AUTH_FACEBOOK_TOKEN.name()).apply();
        settings.edit().remove(PrefKey.FACEBOOK_ID.name()).apply();
        settings.edit().remove(PrefKey.FACEBOOK_NAME.name()).apply();
        settings.edit().remove(PrefKey.FACEBOOK_POST_COMMENT.name()).apply();
    }

    /**
     * A missing key yields "", which Gson parses to null; malformed JSON or a non-string value
     * under the key throws, and the catch also returns null.
     */
    public static <T> T getObjectForKey(Context context, PrefKey key, Class<T> clazz) {
        try {
            SharedPreferences preferences = context.getSharedPreferences("Asukabu_pref", Context.MODE_PRIVATE);
            return new Gson().fromJson(preferences.getString(key.name(), ""), clazz);
        } catch (Exception ignored) {
            return new Gson().fromJson("", clazz);
        }
    }

    /**
     * Strings, booleans, ints and longs are stored as themselves, so the typed getters read them
     * back; a null val removes the key; any other object is stored as Gson JSON.
     */
    public static void putObjectForKey(Context context, PrefKey key, Object val) {
        putObjectForKey(context, key.name(), val);
    }

    /**
     * The branch is chosen by runtime type: a Double such as 1.5 matches none of the boxed cases
     * and is stored as the JSON string "1.5", so getLong or getInt will not read it back.
     */
    public static void putObjectForKey(Context context, String key, Object val) {
        SharedPreferences.Editor editor = context.getSharedPreferences("Asukabu_pref", Context.MODE_PRIVATE).edit();
        if (val == null) editor.remove(key);
        else if (val instanceof String) editor.putString(key, (String) val);
        else if (val instanceof Boolean) editor.putBoolean(key, (Boolean) val);
        else if (val instanceof Integer) editor.putInt(key, (Integer) val);
        else if (val instanceof Long) editor.putLong(key, (Long) val);
        else editor.putString(key, new Gson().toJson(val));
        editor.apply();
    }

    /**
     * This String-keyed variant has no catch, so malformed JSON or a non-string value propagates
     * the exception instead of returning null.
     */
    public static <T> T getObjectForKey(Context context, String key, Class<T> clazz) {
        SharedPreferences preferences = context.getSharedPreferences("Asukabu_pref", Context.MODE_PRIVATE);
        return new Gson().fromJson(preferences.getString(key, ""), clazz);
    }

    /**
     * Use this to tell a stored default (0, false) from a key that was never written.
     */
    public static boolean contains(Context context, PrefKey key) {
        SharedPreferences prefs = context.getSharedPreferences("Asukabu_pref", Context.MODE_PRIVATE);
        return prefs.contains(key.name());
    }
}
