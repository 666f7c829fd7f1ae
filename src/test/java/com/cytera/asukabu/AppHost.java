package com.cytera.asukabu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.squareup.picasso.PicassoProvider;

import butterknife.internal.DebouncingOnClickListener;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The host's part, for the launcher and the tests: starts each activity the app asks for, and runs the main looper
 * (timers, animations, answers of the stand-in server) until the app asks for the next one.
 */
public final class AppHost {

    /** The activity on top, which Android pauses before the next one resumes, and each launched one's controller. */
    private static ActivityController<? extends Activity> top;
    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new IdentityHashMap<>();

    private AppHost() {
    }

    /**
     * What the device gives the app: an ANDROID_ID (the app sends it as its device id), and the content provider of
     * the manifest that Robolectric does not create by itself (Picasso's, which gives Picasso.get() its context).
     * ButterKnife ignores clicks until a post of the last click has run; Robolectric drops that post between tests,
     * so its switch is turned back on.
     */
    public static void startDevice() {
        try {
            Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
            debounce.setAccessible(true);
            debounce.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        Robolectric.setupContentProvider(PicassoProvider.class);
        RxJavaPlugins.reset();
        top = null;
        controllers.clear();
    }

    public static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (top != null && !top.get().isFinishing()) {
            top.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        // as Android does, an activity that finishes in onCreate is not resumed
        if (controller.get().isFinishing()) {
            return controller.get();
        }
        top = controller;
        controllers.put(controller.get(), controller);
        return controller.start().postCreate(null).resume().visible().get();
    }

    /** Back on an earlier activity, as when the one on top finishes (after its result, if any): it resumes. */
    public static void returnTo(Activity activity) {
        if (!top.get().isFinishing()) {
            top.pause();
        }
        top = controllers.get(activity);
        top.resume();
    }

    /** A finger's tap on the view's window at the middle of that view, whatever lies on top of it. */
    public static void tapAt(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Holds the requests the app sends (on RxJava's io scheduler) until {@link #release}: an answer that comes late. */
    public static TestScheduler holdRequests() {
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        return io;
    }

    /** Sends the held requests, in their order; later ones go at once again. Their answers come with the next looper run. */
    public static void release(TestScheduler io) {
        RxJavaPlugins.reset();
        io.triggerActions();
    }

    /** The next activity the app starts within the given time, or null. */
    public static Intent runUntilNextActivity(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        return null;
    }
}
