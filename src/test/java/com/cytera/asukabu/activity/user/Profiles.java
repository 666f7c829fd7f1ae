package com.cytera.asukabu.activity.user;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytera.asukabu.AppHost;
import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.SplashActivity;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.util.PrefStore.PrefKey;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.ApiServer;

/** What the profile job tests share: signing in through the launch, the server's HTTP API as another client, views by text. */
final class Profiles {
    private Profiles() {
    }

    /** Signs a new user in the way a stored token does: SplashActivity runs and stores the profile; returns the next screen. */
    static Intent signIn(ApiServer server, String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long id = server.addUser(name, name + "@example.com", "secret");
        PrefStore.putObjectForKey(app, PrefKey.USER_ID, id);
        PrefStore.putObjectForKey(app, PrefKey.AUTH_TOKEN, server.issueToken(id));
        AppHost.launch(new Intent(app, SplashActivity.class));
        Intent next = AppHost.runUntilNextActivity(8000);
        assertNotNull("splash went nowhere", next);
        return next;
    }

    static Activity profileOf(long userId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class);
        if (userId > 0) {
            intent.putExtra("user_id", userId);
        }
        Activity activity = AppHost.launch(intent);
        AppHost.runUntilNextActivity(1500);
        return activity;
    }

    static long me() {
        return PrefStore.getLong(RuntimeEnvironment.getApplication(), PrefKey.USER_ID);
    }

    static String myToken() {
        return PrefStore.getString(RuntimeEnvironment.getApplication(), PrefKey.AUTH_TOKEN);
    }

    /** The view of the first fragment of the given class in the activity (child fragments included). */
    static View page(Activity activity, Class<? extends Fragment> type) {
        return part(activity, type).getView();
    }

    static <T extends Fragment> T part(Activity activity, Class<T> type) {
        Fragment f = find(((FragmentActivity) activity).getSupportFragmentManager(), type);
        assertNotNull(type.getSimpleName() + " not attached", f);
        return type.cast(f);
    }

    private static Fragment find(FragmentManager fm, Class<? extends Fragment> type) {
        for (Fragment f : fm.getFragments()) {
            Fragment found = type.isInstance(f) ? f : find(f.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** One call to the stand-in server as another client would make it (form: url-encoded body or null). */
    static JsonObject api(ApiServer server, String token, String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-Asukabu-Token", token);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        }
    }

    /** Bets on today's stock (1 up, 2 down) for the holder of the token; returns "stockId/date". */
    static String bet(ApiServer server, String token, int buysell) throws Exception {
        JsonObject cur = api(server, token, "GET", "/x1/asukabu.json", null).getAsJsonObject("current");
        String day = cur.get("stock_id").getAsLong() + "/" + cur.get("asukabu_date").getAsString();
        api(server, token, "POST", "/x1/asukabu/" + day + "/bets.json", "buysell=" + buysell);
        return day;
    }

    /** Runs the main looper (server answers arrive) until the shown text appears under root; fails after 5 s. */
    static TextView await(View root, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        TextView found;
        while ((found = find(root, text)) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertNotNull("never shown: " + text, found);
        return found;
    }

    /** The shown TextView whose text is the given one, searched from root; null if none. */
    static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /** A tap, then the main looper runs what it posted (ButterKnife's click guard is re-armed by such a post). */
    static void click(View v) {
        assertNotNull("nothing to tap", v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row (item_container) holding the shown text. */
    static View row(View root, String text) {
        View v = find(root, text);
        while (v != null && v.getId() != R.id.item_container) {
            v = (View) v.getParent();
        }
        assertNotNull("no row with " + text, v);
        return v;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
