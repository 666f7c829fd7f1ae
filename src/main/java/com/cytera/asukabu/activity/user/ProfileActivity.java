/*
 * Shows a profile in a ProfileSwipeFragment under a banner whose URL LoginActivity saved under
 * BANNER_MY_PAGE. Tapping the banner fetches a campaign URL, logs it to two trackers and opens it
 * in an external viewer. isMyPage and getRequestedUserId read the user_id extra to tell whether
 * the profile belongs to the signed-in user.
 */
package com.cytera.asukabu.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseTopActivity;
import com.cytera.asukabu.activity.user.fragment.ProfileSwipeFragment;
import com.cytera.asukabu.dto.CampaignDto;
import com.cytera.asukabu.util.AnalyticsTracker;
import com.cytera.asukabu.util.AppsFlyerTracker;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.util.PrefStore.PrefKey;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class ProfileActivity extends BaseTopActivity {

    @BindView(R.id.iv_banner)
    ImageView ivBanner;

    private ProfileSwipeFragment swipeFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_new);

        setTabProfile();

        swipeFragment = new ProfileSwipeFragment();
        // The fragment is kept in swipeFragment so openCampaign can read its screen name for
        // tracking.
        addFragment(swipeFragment, R.id.fl_profile, false);

        // When no banner URL was saved, nothing is loaded into ivBanner.
        if (!TextUtils.isEmpty(PrefStore.getString(this, PrefKey.BANNER_MY_PAGE))) {
            Picasso.get()
                    .load(PrefStore.getString(this, PrefKey.BANNER_MY_PAGE))
                    .into(ivBanner);
        }
    }

    @OnClick(R.id.iv_banner)
    void onClickBanner() {
        // campaignUrl is called with null, and the result is delivered on the main thread because
        // openCampaign starts an activity.
        service.campaignUrl(null)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::openCampaign, this::ignoreError);
    }

    private void openCampaign(CampaignDto openAccountMobileDto) throws Exception {
        dismissProgress();

        HashMap<String, Object> params = new HashMap<>();
        params.put("action_page", "school");
        params.put("tap_area", "banner");
        params.put("url", openAccountMobileDto.rakutenUrl);
        AppsFlyerTracker.trackEvent(this, "main_school_banner", params);

        // The screen-name event is sent only while the fragment exists.
        if (swipeFragment != null) {
            String screenName = swipeFragment.getScreenName();
            HashMap<String, String> params2 = new HashMap<>();
            params2.put("open_account_url", openAccountMobileDto.rakutenUrl);
            AnalyticsTracker.trackAction(this, "exlink_tap", screenName, params2);
        }

        // The URL from the response is opened with ACTION_VIEW, so the system picks the app that
        // handles it.
        Uri uri = Uri.parse(openAccountMobileDto.rakutenUrl);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Errors only dismiss the progress indicator, and nothing is shown to the user.
     */
    private void ignoreError(Throwable throwable) throws Exception {
        dismissProgress();
    }

    // True unless another user's profile was requested
    public boolean isMyPage() {
        // A null intent counts as the user's own page. Otherwise a requested id of -1 (no extra)
        // or one equal to the current user's id is also their own page: 42 with current user 42
        // gives true, and 42 with current user 7 gives false.
        Intent intent = getIntent();
        if(intent==null)
            return true;

        long requestedUserId = getRequestedUserId();

        return  !(requestedUserId >=0 && requestedUserId!= AnalyticsTracker.getCurrentUser(this).id);
    }

    public long getRequestedUserId() {
        // Returns -1 when no user_id extra was passed.
        return getIntent().getLongExtra("user_id", -1);
    }
}
