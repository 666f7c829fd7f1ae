/*
 * Checks where SplashActivity sends the user at launch while ApiServer answers the app's requests:
 * the tutorial or a sign-up screen when no token is stored, and the stock screen with its views
 * filled when one is. Each test launches the splash through AppHost and reads the next started
 * activity within eight seconds.
 */
package com.cytera.asukabu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cytera.asukabu.activity.SplashActivity;
import com.cytera.asukabu.activity.setting.TutorialActivity;
import com.cytera.asukabu.activity.stock.StockActivity;
import com.cytera.asukabu.activity.user.SignupCaseDActivity;
import com.cytera.asukabu.dto.RandomSignUpDto;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.util.PrefStore.PrefKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

/** Job 1: the launch, from SplashActivity to the first screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void setUp() {
        server = ApiServer.start();
        // Started after the server; startDevice clears AppHost's activity bookkeeping and the
        // RxJava hooks, so no test sees the previous test's screens.
        AppHost.startDevice();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void withoutTokenTheTutorialComesFirstThenSignUpD() throws Exception {
        assertEquals(TutorialActivity.class.getName(), launchSplash().getComponent().getClassName());
        // Without a token, the splash is expected to store a RandomSignUpDto as well as choosing
        // the tutorial.
        assertNotNull(PrefStore.getObjectForKey(app, PrefKey.RANDOM_SIGNUP_OBJ, RandomSignUpDto.class));

        // With FIRST_LAUNCH set to true, a second splash launch goes to SignupCaseDActivity
        // instead.
        PrefStore.putBoolean(app, PrefKey.FIRST_LAUNCH, true);
        assertEquals(SignupCaseDActivity.class.getName(), launchSplash().getComponent().getClassName());
    }

    @Test
    public void storedTokenOpensTodaysStockWithMenuAndTicker() throws Exception {
        long id = server.addUser("taro", "taro@example.com", "secret");
        PrefStore.putObjectForKey(app, PrefKey.USER_ID, id);
        PrefStore.putObjectForKey(app, PrefKey.AUTH_TOKEN, server.issueToken(id));

        Intent next = launchSplash();
        assertEquals(StockActivity.class.getName(), next.getComponent().getClassName());
        Activity stock = AppHost.launch(next);
        // Waiting also runs the main looper, so the server's answers fill the views; no further
        // activity may start within three seconds.
        assertNull(AppHost.runUntilNextActivity(3000));

        // The stock name is followed by a number in full-width parentheses, and the price is
        // digits with commas or dots only.
        assertTrue(text(stock, R.id.tv_stock_name).matches(".+（\\d+）"));
        assertTrue(text(stock, R.id.tv_price).matches("[\\d,.]+"));
        assertTrue(text(stock, R.id.tv_top_message).length() > 0);
        assertEquals(View.VISIBLE, stock.findViewById(R.id.menu_stock).getVisibility());
    }

    private Intent launchSplash() throws Exception {
        AppHost.launch(new Intent(app, SplashActivity.class));
        Intent next = AppHost.runUntilNextActivity(8000);
        assertNotNull("splash went nowhere", next);
        return next;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
