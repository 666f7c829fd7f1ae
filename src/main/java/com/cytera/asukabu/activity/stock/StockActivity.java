/*
 * Hosts the main stock screen. onCreate first checks launch extras: logged-out users go to one of
 * four signup screens, forgot-password users go to login, and in both cases this activity
 * finishes. Otherwise it may open the channel screen for a matching deep link or a room detail for
 * a notification, then builds a StockSwipeFragment from the intent's date, stock id and history
 * flag. The context menu reads the fragment's current stock to tag tracking events. It then either
 * fetches a campaign URL in the background and opens it, or opens a trading app at the stock's
 * code. swipeFragment is set only at the end of onCreate, so menu handling needs onCreate to have
 * got that far.
 */
package com.cytera.asukabu.activity.stock;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseTopActivity;
import com.cytera.asukabu.activity.message_room.ChannelActivity;
import com.cytera.asukabu.activity.message_room.RoomDetailActivity;
import com.cytera.asukabu.activity.stock.fragment.StockSwipeFragment;
import com.cytera.asukabu.activity.user.LoginActivity;
import com.cytera.asukabu.activity.user.SignupCaseAActivity;
import com.cytera.asukabu.activity.user.SignupCaseBActivity;
import com.cytera.asukabu.activity.user.SignupCaseCActivity;
import com.cytera.asukabu.activity.user.SignupCaseDActivity;
import com.cytera.asukabu.util.EventTracker;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.util.VersionUtil;
import com.cytera.asukabu.dto.CampaignDto;
import com.cytera.asukabu.dto.StockDto;

import app.logging.AppLogger;

public class StockActivity extends BaseTopActivity {

    /**
     * Created at the end of onCreate and asked by onContextItemSelected for the stock shown at the
     * moment.
     */
    private StockSwipeFragment swipeFragment;

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        EventTracker.EventBuilder eventBuilder = EventTracker.newEventBuilder();

        final StockDto stockDto = swipeFragment.getCurrentStock();

        // A stock reached from results is logged under the result category; anything else,
        // including no stock, is logged under the bet category.
        if (stockDto != null && stockDto.isFromResult) {
            eventBuilder.setCategory("main_result_ui");
        } else {
            eventBuilder.setCategory("main_bet_ui");
        }

        switch (item.getItemId()) {

            case R.id.menu_open_account:
                eventBuilder.setAction("buy_stock").setLabel("open_account").send(this);
                // The progress indicator stays up until the success or the error callback
                // dismisses it, so both paths call dismissProgress.
                showProgress();
                // The request runs on the IO scheduler and its result is delivered on the main
                // thread, where the viewer activity is started.
                service.campaignUrl(null)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(this::openRakutenUrl, error -> {
                            ignoreError(error);
                        });

                return true;

            case R.id.menu_ispeed:

                eventBuilder.setAction("buy_stock").setLabel("iSpeed").send(this);
                // No stock is loaded yet, so there is no code to open.
                if (stockDto == null) {
                    return true;
                }

                try {
                    // The deep link carries the stock code with a ".T" suffix; for code 7203 the
                    // query becomes code=7203.T.
                    Uri uri = Uri.parse("ispeed://stock/detail?code=" + stockDto.stock.code + ".T");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    this.startActivity(it);
                } catch (ActivityNotFoundException ae) {
                    // iSpeed is not installed: open its store page instead
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + "jp.co.rakuten_sec.ispeed&hl=ja"));
                    // The store app may also be missing, in which case the exception is swallowed
                    // and nothing opens.
                    try {
                        this.startActivity(intent);
                    } catch (Exception e) { }
                }
                return true;

            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Success callback of the campaign request: hides the progress indicator, then opens the
     * returned URL with an ACTION_VIEW intent.
     */
    private void openRakutenUrl(CampaignDto campaignDto) throws Exception {
        dismissProgress();

        Uri uri = Uri.parse(campaignDto.rakutenUrl);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        this.startActivity(it);
    }

    /**
     * Error callback: only hides the progress indicator, so a failed request leaves the user on
     * the same screen with no message.
     */
    private void ignoreError(Throwable error) throws Exception {
        dismissProgress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The stored RANDOM_SIGNUP value picks the signup variant: 0 to 3 map to A to D, and any
        // other value falls back to A. The activity then finishes without building its layout.
        if (getIntent().getBooleanExtra("key_logout", false)) {
            int index = PrefStore.getInt(this, PrefStore.PrefKey.RANDOM_SIGNUP);
            AppLogger.d("Random signup %d", index);
            if (index == 0) {
                startActivity(new Intent(this, SignupCaseAActivity.class));
            } else if (index == 1) {
                startActivity(new Intent(this, SignupCaseBActivity.class));
            } else if (index == 2) {
                startActivity(new Intent(this, SignupCaseCActivity.class));
            } else if (index == 3) {
                startActivity(new Intent(this, SignupCaseDActivity.class));
            } else {
                startActivity(new Intent(this, SignupCaseAActivity.class));
            }
            finish();
            return;
        }

        // Checked after logout, so a launch carrying both flags goes to signup.
        if (getIntent().getBooleanExtra("key_forgot_password", false)) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }

        String deepLinkHost = getIntent().getStringExtra("KEY_DEEP_LINK_HOST");
        // The deep link is matched against both the http and the https form, built from the same
        // host and path resources.
        String httpLink = "http://" + getString(R.string.deeplink_host_open_nomura_tab) + getString(R.string.deeplink_path_prefix_open_nomura_tab);
        String httpsLink = "https://" + getString(R.string.deeplink_host_open_nomura_tab) + getString(R.string.deeplink_path_prefix_open_nomura_tab);

        if (deepLinkHost != null && (deepLinkHost.equals(httpLink) || deepLinkHost.equals(httpsLink))) {
            setTabMessages();
            Intent intent = new Intent(this, ChannelActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("IS_FROM_DEEPLINK_TAP", true);
            // onCreate carries on after this, so the stock screen is still built underneath the
            // channel screen.
            startActivity(intent);
        }

        if (getIntent().getExtras() != null) {
            AppLogger.log("====Extract " + getIntent().getExtras().toString());
        }
        
        Bundle notificationData = getIntent().getBundleExtra("KEY_EXTRA_NOTIFICATION_DATA");

        if( notificationData != null) {
            // A missing comment id defaults to "0" and a missing board id to empty, which skips
            // the room screen; both must be decimal text because Long.valueOf and Integer.valueOf
            // parse them.
            String commentId = notificationData.getString("comment_id", "0");
            String boardId = notificationData.getString("board_id", "");
            if (!boardId.isEmpty()) {
                Intent it = new Intent(StockActivity.this, RoomDetailActivity.class);
                it.putExtra("key_thread_board_id", Long.valueOf(boardId));
                it.putExtra("key_thread_board_comment_id", Integer.valueOf(commentId));
                startActivityForResult(it, 14);
            }
        }

        clearMenuSelection();
        setContentView(R.layout.activity_stock);
        setTabHome();

        // Saves whether the stored version code differs from the running one, so IS_UPDATE_VERSION
        // is true after an upgrade.
        int previousVersion = PrefStore.getInt(this, PrefStore.PrefKey.PROPERTY_APP_VERSION);
        int newVersion = VersionUtil.getAppVersionCode(this);
        PrefStore.putObjectForKey(this, PrefStore.PrefKey.IS_UPDATE_VERSION, previousVersion != newVersion);

        registerPushToken();

        swipeFragment = new StockSwipeFragment();
        Bundle bundle = new Bundle();
        String asukabuDate = getIntent().getStringExtra("key_asukabu_date");
        // A missing stock id is passed on as 0 and a missing history flag as false; the date is
        // added only when present.
        long stockId = getIntent().getLongExtra("key_stock_id", 0);
        boolean isFromHistory = getIntent().getBooleanExtra("KEY_IS_FROM_HISTORY", false);

        if (asukabuDate != null) {
            bundle.putString("key_asukabu_date", asukabuDate);
        }

        bundle.putLong("key_stock_id", stockId);
        bundle.putBoolean("KEY_IS_FROM_HISTORY", isFromHistory);

        swipeFragment.setArguments(bundle);
        replaceFragment(swipeFragment, R.id.fl_stock, false);
    }
}
