/*
 * Top-level school screen that hosts SchoolTabsFragment in R.id.fl_school under a campaign banner.
 * The banner image comes from an AkListChapterDto delivered through an Otto @Subscribe method.
 * Tapping the banner fetches the campaign URL, logs the tap and opens the URL in an outside app.
 * tabListener is a public listener that keeps the banner visibility and trackingScreen in step
 * with the selected tab. trackingScreen names the screen in the "exlink_tap" event.
 */
package com.cytera.asukabu.activity.akschool;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseTopActivity;
import com.cytera.asukabu.activity.akschool.fragment.SchoolTabsFragment;
import com.cytera.asukabu.dto.AkListChapterDto;
import com.cytera.asukabu.dto.CampaignDto;
import com.cytera.asukabu.util.AnalyticsTracker;
import com.cytera.asukabu.util.AppsFlyerTracker;
import com.cytera.asukabu.util.EventTracker;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

public class SchoolActivity extends BaseTopActivity {

    @BindView(R.id.img_campaign)
    ImageView imgCampaign;

    /**
     * Starts as the screen name that tabListener assigns to tab position 1.
     */
    private String trackingScreen ="school_school";

    /**
     * Set in onCreate from the SPONSOR_TAB_AS_DEFAULT extra and left false when the extra or the
     * extras bundle is missing.
     */
    public boolean sponsorTabAsDefault = false;

    @OnClick(R.id.img_campaign)
    void clickCampaign() {
        EventTracker.trackUiAction(this, "campaign_press", "chapter");
        EventTracker.newEventBuilder()
                .setCategory("school_ui")
                .setAction("click_ui")
                .setLabel("campaign")
                .send(this);

        showProgress();
        // The campaign request runs off the main thread; its success and its failure both arrive
        // on the main thread and hide the progress.
        service.campaignUrl(null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((dto) -> openCampaign(dto), (e) -> ignoreError(e));
    }

    /**
     * Logs the banner tap to AppsFlyerTracker and AnalyticsTracker with the same URL before
     * opening it. The analytics event is attributed to whichever tab trackingScreen currently
     * names.
     */
    private void openCampaign(CampaignDto dto) throws Exception {
        dismissProgress();

        HashMap<String, Object> properties = new HashMap<>();
        properties.put("action_page", "school");
        properties.put("tap_area", "banner");
        properties.put("url", dto.rakutenUrl);
        AppsFlyerTracker.trackEvent(this, "main_school_banner", properties);

        Map<String, String> propertiesString = new HashMap<>();
        propertiesString.put("open_account_url", dto.rakutenUrl);
        AnalyticsTracker.trackAction(
                this,
                "exlink_tap",
                trackingScreen,
                propertiesString
        );

        Uri uri = Uri.parse(dto.rakutenUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);

    }

    /**
     * A failed campaign fetch only hides the progress; the user sees no message.
     */
    private void ignoreError(Throwable t) throws Exception {
        dismissProgress();
    }

    /**
     * Loads the banner image into imgCampaign with Picasso each time a chapter list DTO is posted.
     */
    @Subscribe
    public void onHasAkSchoolDto(AkListChapterDto dto) {
        Picasso.get()
                .load(dto.bannerImgUrl)
                .into(imgCampaign);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // getExtras() returns null for an intent without extras; the catch turns the resulting
        // exception into the default false.
        try{
            sponsorTabAsDefault = getIntent().getExtras().getBoolean("SPONSOR_TAB_AS_DEFAULT",false);
        }catch (Exception ex){
            sponsorTabAsDefault = false;
        }
        clearMenuSelection();
        setContentView(R.layout.activity_school);
        setTabSchool();
        SchoolTabsFragment fragment = new SchoolTabsFragment();
        addFragment(fragment,R.id.fl_school, false);
    }

    /**
     * Position 2 hides the banner and every other position shows it. The screen name is
     * "school_glossary" for position 0, "school_school" for position 1 and "school_column" for any
     * other position, so position 3 would also be "school_column".
     */
    public TabLayout.BaseOnTabSelectedListener tabListener = new TabLayout.BaseOnTabSelectedListener<TabLayout.Tab>() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (tab.getPosition() == 2) {
                imgCampaign.setVisibility(View.GONE);
            } else {
                imgCampaign.setVisibility(View.VISIBLE);
            }
            switch (tab.getPosition()) {
                case 0:
                    trackingScreen = "school_glossary";
                    break;
                case 1:
                    trackingScreen = "school_school";
                    break;
                default:
                    trackingScreen = "school_column";
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };


}
