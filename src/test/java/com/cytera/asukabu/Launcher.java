/*
 * Runs the app as a user would: starts ApiServer, resets the device through AppHost, optionally
 * signs in a user named by the launch.user system property, then launches SplashActivity and
 * follows each activity it starts. Every activity reached is printed and drawn to a PNG named
 * after its class, and the server is stopped in the finally block even when a step throws.
 */
package com.cytera.asukabu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cytera.asukabu.activity.SplashActivity;
import com.cytera.asukabu.util.PrefStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.ApiServer;

/**
 * Starts the app as a user meets it (README): the stand-in server, then SplashActivity under Robolectric; prints each
 * activity reached and writes its screenshot to target/screens/. With -Dlaunch.user=NAME it starts signed in as a
 * user the server knows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launcher {

    @Test
    public void launch() throws Exception {
        ApiServer server = ApiServer.start();
        AppHost.startDevice();
        try {
            String user = System.getProperty("launch.user");
            // An empty property counts as absent; otherwise the user is created on the server, and
            // its id and token are stored as a prior sign-in would leave them.
            if (user != null && !user.isEmpty()) {
                long id = server.addUser(user, user + "@example.com", "password");
                PrefStore.putLong(RuntimeEnvironment.getApplication(), PrefStore.PrefKey.USER_ID, id);
                PrefStore.putString(RuntimeEnvironment.getApplication(), PrefStore.PrefKey.AUTH_TOKEN, server.issueToken(id));
            }
            File screens = new File("target/screens");
            screens.mkdirs();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
            // At most five screens are followed, so two screens that start each other cannot loop
            // forever; the loop also ends once no activity starts within the wait.
            for (int i = 0; intent != null && i < 5; i++) {
                Activity activity = AppHost.launch(intent);
                String name = activity.getClass().getSimpleName();
                System.out.println("Reached " + name);
                File shot = new File(screens, name + ".png");
                screenshot(activity, shot);
                intent = AppHost.runUntilNextActivity(8000);
                if (intent == null) {
                    // With no next screen, the shot is taken again over the same file, now showing
                    // the screen after the looper has run its timers and answers.
                    screenshot(activity, shot);
                }
            }
        } finally {
            server.stop();
        }
    }

    private static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Before layout the decor view can measure 0 by 0, and createBitmap rejects a zero size,
        // hence the floor of one pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
