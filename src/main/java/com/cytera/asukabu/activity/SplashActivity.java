/*
 * Launch screen that decides where the app opens. A notification launch is passed on to the stock
 * screen, after the splash relaunches itself once in a new task when it is the task root;
 * otherwise the splash layout shows and run() is posted after one second. run() either opens
 * password reset from a deep link or calls initialize, whose result flows through loadUserProfile,
 * saveInitSettings and checkAppVersion into update or message dialogs and finally
 * startSplashAnimation. When the logo animation stops, a stored auth token leads to the stock
 * screen and no token leads to random sign-up registration, while a dynamic-link lookup running
 * alongside may supply the deep-link host passed on.
 */
package com.cytera.asukabu.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.setting.InfoWebviewActivity;
import com.cytera.asukabu.activity.setting.ResetPasswordActivity;
import com.cytera.asukabu.activity.setting.TutorialActivity;
import com.cytera.asukabu.activity.stock.StockActivity;
import com.cytera.asukabu.activity.user.SignupCaseAActivity;
import com.cytera.asukabu.activity.user.SignupCaseDActivity;
import com.cytera.asukabu.dto.InitializeDto;
import com.cytera.asukabu.dto.UserDto;
import com.cytera.asukabu.util.AnalyticsTracker;
import com.cytera.asukabu.util.DeviceInfo;
import com.cytera.asukabu.util.ErrorHandler;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.util.PrefStore.PrefKey;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.HttpException;
import timber.log.Timber;

/**
 * Implements Runnable so the delayed start can be posted with this as the callback and removed
 * again in onDestroy.
 */
public class SplashActivity extends BaseActivity implements Runnable {

    /**
     * Bound from the layout; its laid-out width sets the zoom factor of the animation.
     */
    @BindView(R.id.logo)
    View logo;

    /**
     * Created only on the path that shows the splash, which is also the only path that posts
     * run().
     */
    private SpringSystem springSystem;
    /**
     * Width in pixels of the default display, read once in onCreate.
     */
    private int screenWidth;
    /** The delayed start and the start-up requests, both dropped when the splash is left early. */
    private final Handler handler = new Handler();
    private final CompositeDisposable requests = new CompositeDisposable();


    /**
     * Launch extras passed to the stock screen as notification data; null for a launch without
     * extras.
     */
    Bundle launchExtras;
    /**
     * Set by the asynchronous dynamic-link lookup; each reader gets whatever value it has at that
     * moment, which is null if no link id has arrived.
     */
    private String deepLinkHost;

    @Override
    public void onCreate(Bundle onSavedInstance) {
        super.onCreate(onSavedInstance);

        AnalyticsTracker.trackSplashState(this);

        launchExtras = getIntent().getExtras();
        if (launchExtras != null) {
            Timber.v("LaunchBundle " + launchExtras.toString());
        }
        fetchDynamicLink();

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                extras.get(key);
            }
        }

        if (extras != null) {
            // A notifyType extra marks a notification launch, which bypasses the splash flow and
            // targets the stock screen.
            if (extras.containsKey("notifyType")) {
                Timber.d("isHasAuthToken --- " + extras.containsKey("notifyType") + " isTaskRoot() " + isTaskRoot());
                Intent intent = new Intent(this, StockActivity.class);
                intent.putExtra("KEY_DEEP_LINK_HOST", deepLinkHost);
                intent.putExtra("KEY_EXTRA_NOTIFICATION_DATA", launchExtras);

                // Not the task root: the stock screen opens in a new task that clears the current
                // one, flagged with is_finish.
                if (!isTaskRoot()) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("is_finish", true);

                } else {
                    setContentView(R.layout.activity_splash);
                    Timber.d("IS_EXIT --- " + extras.containsKey("is_exist"));
                    // Relaunch the splash once in a new task, marked with "is_exist"
                    if (!extras.containsKey("is_exist")) {
                        extras.putBoolean("is_exist", true);
                        Intent restartIntent = new Intent(this, SplashActivity.class);
                        restartIntent.putExtras(extras);
                        restartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        // The relaunch runs one second later; returning here leaves springSystem
                        // unset and posts no run(), so this instance only waits to finish.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(restartIntent);
                                finish();
                            }
                        }, 1000);
                        return;

                    } else {
                        // Second pass: dropping the intent falls through to the normal splash
                        // below, and launchExtras still carries the notification data to the stock
                        // screen after the animation.
                        intent = null;
                    }
                }

                if (intent != null) {
                    // Replaces the notification data put above with this bundle under the same
                    // key.
                    intent.putExtra("KEY_EXTRA_NOTIFICATION_DATA", extras);
                    startActivity(intent);
                    finish();
                    return;
                }
            }
        }
        setContentView(R.layout.activity_splash);
        // Starts initialization after 1000 ms; onDestroy removes it, so leaving the splash earlier
        // skips it.
        handler.postDelayed(this, 1000);

        getSupportActionBar().hide();

        final WindowManager window = getWindowManager();
        final Display display = window.getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);

        screenWidth = size.x;

        springSystem = SpringSystem.create();
    }

    @Override
    protected void onDestroy() {
        // Both are cancelled before super so that neither the delayed run nor a late response acts
        // on a destroyed activity.
        handler.removeCallbacks(this);
        requests.clear();
        super.onDestroy();
    }

    private void fetchDynamicLink() {
        // Both listeners are registered with this activity, so the Tasks API drops them when the
        // activity stops.
        FirebaseDynamicLinks.getInstance().getDynamicLink(this.getIntent())
                .addOnSuccessListener(this, dynamicLinkData -> {
                    handleDynamicLink(dynamicLinkData);
                })
                .addOnFailureListener(this, e -> {
                    handleDynamicLinkError(e);
                });
    }


    private void handleDynamicLink(PendingDynamicLinkData pendingDynamicLinkData) {

        if (pendingDynamicLinkData != null) {
            // The link id sits under scionData, then dynamic_link_app_open, then
            // dynamic_link_link_id; a missing level leaves deepLinkHost as it was.
            Bundle extensions = pendingDynamicLinkData.getExtensions();
            Bundle scionBundle = extensions.getParcelable("scionData");
            if (scionBundle != null) {
                Bundle scionBundleWithMpExt = scionBundle.getParcelable("dynamic_link_app_open");

                if (scionBundleWithMpExt != null) {
                    String linkId = scionBundleWithMpExt.getString("dynamic_link_link_id");
                    if (linkId != null) {
                        deepLinkHost = linkId;
                        Timber.v("deepLinkHost = " + deepLinkHost);
                    }
                }
            }

        }
    }

    private static void handleDynamicLinkError(Exception e) {
        // A failed lookup is only logged; the splash continues without a deep-link host.
        Timber.i("getDynamicLink:onFailure", e);

    }

    private void startSplashAnimation() {

        final Spring spring = springSystem.createSpring();
        // Tension 100 and friction 10; the spring moves from 0 toward the end value set at the
        // bottom of this method.
        spring.setSpringConfig(new SpringConfig(100, 10));

        // Zoom per unit of spring value, sized so that at value 1 the logo would grow by five
        // screen widths: a 1080 px screen and a 360 px logo give 15, so the full value would mean
        // 16 times the size.
        final float scale = screenWidth * 5.0f / logo.getWidth();

        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring currentSpring) {
                float val = (float) currentSpring.getCurrentValue();
                float scaleVal = (1 + val * scale);
                // Skips the scale when it overflows to infinity; the alpha below is still updated.
                if (!Float.isInfinite(scaleVal)) {
                    logo.setScaleX(scaleVal);
                    logo.setScaleY(scaleVal);
                }

                // Fades in step with the zoom: value 0.5 gives alpha 0.5.
                logo.setAlpha(1 - val);

                // Forces rest at 0.9 instead of waiting for the spring to settle near 1, so
                // onSpringAtRest and the navigation run sooner, with the logo at alpha 0.1 or
                // less.
                if (val >= 0.9) {
                    currentSpring.setAtRest();
                }
            }

            @SuppressLint("CheckResult")
            @Override
            public void onSpringAtRest(Spring restingSpring) {

                // Any non-null stored token counts as signed in.
                String authToken = PrefStore.getString(SplashActivity.this, PrefKey.AUTH_TOKEN);
                if (authToken != null) {
                    Intent intent = new Intent(SplashActivity.this, StockActivity.class);
                    intent.putExtra("KEY_EXTRA_NOTIFICATION_DATA", launchExtras);
                    intent.putExtra("KEY_DEEP_LINK_HOST", deepLinkHost);
                    startActivity(intent);

                } else {
                    DeviceInfo deviceInfo = new DeviceInfo(SplashActivity.this);

                    // No token: registers this device for a random sign-up case and picks the next
                    // screen from the answer.
                    service.randomRegisterScreen("Android", deviceInfo.getDeviceId().toString())
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(dto -> {

                                // Maps the case letter, ignoring case, to a stored number: B gives
                                // 1, C gives 2, D gives 3, and A, any other letter or null gives
                                // 0. Example: "c" stores 2.
                                int signUp = 0;
                                if ("B".equalsIgnoreCase(dto.signup)) {
                                    signUp = 1;
                                } else if ("C".equalsIgnoreCase(dto.signup)) {
                                    signUp = 2;
                                } else if ("D".equalsIgnoreCase(dto.signup)) {
                                    signUp = 3;
                                }

                                PrefStore.putInt(SplashActivity.this, PrefKey.RANDOM_SIGNUP, signUp);
                                Timber.d("Random signup %d", signUp);
                                PrefStore.putObjectForKey(SplashActivity.this, PrefKey.RANDOM_SIGNUP_OBJ, dto);

                                boolean firstLaunch = PrefStore.getBoolean(SplashActivity.this, PrefKey.FIRST_LAUNCH);
                                // A false FIRST_LAUNCH flag opens the tutorial; a true one goes to
                                // SignupCaseDActivity.
                                if (!firstLaunch)
                                    openTutorial();
                                else {
                                    Intent i = new Intent(SplashActivity.this, SignupCaseDActivity.class);
                                    startActivity(i);
                                }
                            }, e -> {
                                // Any registration failure falls back to SignupCaseAActivity.
                                startActivity(new Intent(SplashActivity.this, SignupCaseAActivity.class));
                            });
                }
                // Runs right after the request starts, so the registration answer arrives after
                // finish; that subscription is not in requests, so onDestroy does not dispose it.
                finish();
            }
        });
        // Setting the end value starts the motion; each step calls onSpringUpdate above.
        spring.setEndValue(1);
    }

    private void openTutorial() {
        finish();
        final Intent i = new Intent(SplashActivity.this, TutorialActivity.class);
        // Marks the tutorial as opened with key_help and from the splash.
        i.putExtra("key_help", true);
        i.putExtra("KEY_FROM", "splash");
        startActivity(i);
    }

    @SuppressLint("CheckResult")
    public void loadUserProfile(InitializeDto initializeDto) {
        // Runs after initialize succeeds: the profile is fetched on io, paired with the init data
        // on the main thread and handed to onInitDataLoaded; a failure goes to
        // onProfileLoadFailed, so startup continues without a user.
        requests.add(service.getMyProfile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(profile -> {
                    return zipInitWithProfile(initializeDto, profile);
                })
                .subscribe(this::onInitDataLoaded, e -> onProfileLoadFailed(initializeDto, e)));
    }

    private static Pair<InitializeDto, UserDto> zipInitWithProfile(InitializeDto initializeDto, UserDto profile) throws Exception {
        return new Pair<>(initializeDto, profile);
    }

    /**
     * Applies the init settings and the version check as on success, but stores no current user;
     * the error is not inspected.
     */
    private void onProfileLoadFailed(InitializeDto initializeDto, Throwable e) throws Exception {
        saveInitSettings(initializeDto);
        checkAppVersion(initializeDto);
    }

    public void onInitDataLoaded(Pair<InitializeDto, UserDto> initItem) {
        InitializeDto initializeDto = initItem.first;
        UserDto currentUser = initItem.second;

        saveInitSettings(initializeDto);

        // Saved before the version check, which may end in dialogs or navigation.
        PrefStore.putObjectForKey(this, PrefKey.CURRENT_USER, currentUser);
        checkAppVersion(initializeDto);
    }

    private void saveInitSettings(InitializeDto result) {
        // The dialog-shown flag follows the server value only while the requested flag was still
        // false. Example: stored false and server 1 set both to true; stored true and server 0 set
        // the requested flag to false and leave the other as it was.
        boolean rakutenRequested = PrefStore.getBoolean(this, PrefKey.RAKUTEN_REQUESTED);
        if (!rakutenRequested) {
            PrefStore.putBoolean(this, PrefKey.RAKUTEN_REQUESTED, result.rakutenRequested == 1);
            PrefStore.putBoolean(this, PrefKey.AKSCHOOL_DIALOG_SHOWN, result.rakutenRequested == 1);
        } else {
            PrefStore.putBoolean(this, PrefKey.RAKUTEN_REQUESTED, result.rakutenRequested == 1);
        }

        // An empty banner URL keeps any previously stored one.
        if (!TextUtils.isEmpty(result.myPageBannerUrl)) {
            PrefStore.putString(this, PrefKey.BANNER_MY_PAGE, result.myPageBannerUrl);
        }

        // Stored as 1 or 0; serverInfo is read without a null check here and again in
        // showStartupDialogs.
        PrefStore.putInt(this, PrefKey.USE_HTTPS, result.serverInfo.useHttps ? 1 : 0);
        // The whole response object is stored under OBJ_INIT.
        PrefStore.putObjectForKey(this, PrefKey.OBJ_INIT, result);
    }

    private void checkAppVersion(InitializeDto result) {
        String currentVersion = PrefStore.getString(this, PrefKey.SCHOOL_VERSION);
        String version = result.akSchoolVersion;

        // A first-seen or changed school version, compared ignoring case, turns the badge flag on
        // and records the version.
        if (currentVersion == null || !currentVersion.equalsIgnoreCase(version)) {
            PrefStore.putBoolean(this, PrefKey.IS_SHOW_SCHOOL_BADGE, true);
            PrefStore.putString(this, PrefKey.SCHOOL_VERSION, version);
        }

        // Versions are compared part by part as numbers, so 1.10 is above 1.9.
        String minVersion = result.appVersion.required;
        // Example: required 1.2.0, installed 1.2.5, latest 1.3.0: the dialog shows, with a close
        // button, since 1.2.5 >= 1.2.0. Non-numeric parts throw NumberFormatException.
        String currentAppVersion = getAppVersionName(this);
        // Required and latest both come from the server's appVersion block; only the installed
        // version is read from the package.
        String latestVersion = result.appVersion.latest;

        // The update dialog appears only when the installed version is below latest, and
        // setCancelable(false) keeps back from dismissing it.
        if (compareVersions(currentAppVersion, latestVersion) < 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.msg_update_new_version)
                    .setPositiveButton("Update", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                            // Opens the store listing for this package by market URI and closes
                            // the splash.
                            intent.setData(Uri.parse("market://details?id=com.cytera.asukabu"));
                            startActivity(intent);
                            finish();
                        }
                    })
                    .setCancelable(false);

            // The close button exists only when the installed version meets the minimum. Example:
            // with required 1.3.0 and installed 1.2.5, Update is the only button, so startup
            // cannot go on.
            if (compareVersions(currentAppVersion, minVersion) >= 0) {
                // Closing skips the update and continues with the startup dialogs.
                builder.setNegativeButton("閉じる", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showStartupDialogs(result);
                    }
                });
            }
            builder.show();
        } else {
            showStartupDialogs(result);
        }
    }

    /** Below zero when a is the older version; a missing part counts as 0 (1.0 equals 1.0.0). */
    private static int compareVersions(String a, String b) {
        // Splits on literal dots and returns at the first differing part, so later parts are never
        // parsed: 1.2.x against 1.3.0 is negative at the second part. A null argument throws.
        String[] as = a.split("\\."), bs = b.split("\\.");
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            int diff = Integer.compare(i < as.length ? Integer.parseInt(as[i]) : 0, i < bs.length ? Integer.parseInt(bs[i]) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private void showStartupDialogs(final InitializeDto result) {

        // The review prompt is armed once: with a login-count popup present and the flag unset,
        // the flag is set and any non-empty text is saved; once the flag is true, later popups are
        // ignored.
        if (result.loginCountPopup != null && !PrefStore.getBoolean(getApplicationContext(), PrefKey.SHOULD_SHOW_REVIEW_DIALOG)) {
            PrefStore.putBoolean(getApplicationContext(), PrefKey.SHOULD_SHOW_REVIEW_DIALOG, true);
            if (!TextUtils.isEmpty(result.loginCountPopup.text)) {
                PrefStore.putString(getApplicationContext(), PrefKey.REVIEW_DIALOG_MESSAGE, result.loginCountPopup.text);
            }
        }
        // A server message shows only to a signed-in user and only when its id differs from the
        // last recorded one; otherwise the server status decides below.
        if (result.appMessage != null && result.appMessage.text != null && PrefStore.getString(this, PrefKey.AUTH_TOKEN) != null
                && (PrefStore.getString(this, PrefKey.INFO_MESSAGE_ID) == null
                || !(PrefStore.getString(this, PrefKey.INFO_MESSAGE_ID).contentEquals(result.appMessage.messageId)))) {

            // Recorded before the dialog is built, so the same id is not shown again on a later
            // launch.
            PrefStore.putString(this, PrefKey.INFO_MESSAGE_ID, result.appMessage.messageId);

            // The general type offers only Close, which continues to the animation.
            if ("general".equalsIgnoreCase(result.appMessage.type)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(result.appMessage.text)
                        .setNegativeButton("Close", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startSplashAnimation();
                            }
                        }).setCancelable(false).create().show();
            } else if ("info".equalsIgnoreCase(result.appMessage.type)) {
                // The info type uses the server-provided yes and no labels: no continues to the
                // animation, and yes opens the event page, with the animation resuming in
                // onActivityResult.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(result.appMessage.text)
                        .setNegativeButton(result.appMessage.attribute.no,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startSplashAnimation();
                                    }
                                }).setPositiveButton(result.appMessage.attribute.yes, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Ignores the tap once the splash is already finishing.
                                if (isFinishing())
                                    return;
                                String eventUrl = "https://www.stockapp.example/docs/event.html";
                                // Starts from a built-in event URL; the last web_url_event entry
                                // in webUrls replaces it.
                                for (InitializeDto.WebUrl w : result.webUrls) {
                                    if (w.name.equalsIgnoreCase("web_url_event")) {
                                        eventUrl = w.url;
                                    }
                                }
                                Intent webview = new Intent(SplashActivity.this, InfoWebviewActivity.class);
                                webview.putExtra("key_info_title", "お知らせ");
                                webview.putExtra("key_info_url", eventUrl);
                                // Request code 1; onActivityResult starts the animation for any
                                // return.
                                startActivityForResult(webview, 1);
                            }
                        }).setCancelable(false).create().show();
            }
        } else {
            // Reached only when no message is shown: a non-zero server status shows the server
            // text, and Close ends the splash without going on.
            if (result.serverInfo.status != 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(result.serverInfo.message)
                        .setNegativeButton("Close", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setCancelable(false).create().show();

            } else
                startSplashAnimation();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity resumes the flow, whatever the request or result code.
        startSplashAnimation();
    }

    public static String getAppVersionName(Context context) {
        try {
            String packageName = context.getPackageName();
            // The versionName of this package, which compareVersions parses.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Not finding its own package is treated as fatal.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public void onInitializeError(Throwable e) {
        // A 404 from initialize skips settings, the version check and dialogs and goes straight to
        // the animation; any other error is passed to ErrorHandler and the splash closes.
        if (e instanceof HttpException && ((HttpException) e).response().code() == 404) {
            startSplashAnimation();
        } else {
            ErrorHandler.handleError(this, e);
            finish();
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void run() {
        Intent intent = getIntent();
        String action = intent.getAction();
        boolean isResetPasswordDeep = false;
        // A VIEW intent with a non-empty token query parameter opens password reset with that
        // token and skips initialization.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            if (data != null) {
                String asukabuToken = data.getQueryParameter("token");
                if (asukabuToken != null && !asukabuToken.isEmpty()) {
                    isResetPasswordDeep = true;
                    Intent i = new Intent(this, ResetPasswordActivity.class);
                    i.putExtra("key_user_asukabu_token", asukabuToken);
                    startActivity(i);
                    finish();
                }
            }
        }
        if (!isResetPasswordDeep) {
            // Kept in requests so onDestroy disposes it; success passes the init data to
            // loadUserProfile on the main thread.
            requests.add(service.initialize()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::loadUserProfile, this::onInitializeError));
        }
    }

}
