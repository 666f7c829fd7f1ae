/*
 * Serves as the settings hub, where each row opens another screen, a web page or the store
 * listing, and one row logs the user out. onCreate loads the stored InitializeDto, which later
 * supplies web page addresses by name through findWebUrl and decides whether the notice row is
 * shown. Page views for a few screens go to AnalyticsTracker through trackScreen. Logging out runs
 * through a confirmation dialog and a signout call off the main thread, then ends in
 * logoutAndRestart, which clears local state and restarts at StockActivity.
 */
package com.cytera.asukabu.activity.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseTopActivity;
import com.cytera.asukabu.activity.SplashActivity;
import com.cytera.asukabu.activity.stock.StockActivity;
import com.cytera.asukabu.dto.InitializeDto;
import com.cytera.asukabu.util.AnalyticsTracker;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.view.CustomDialogWhiteNoTitle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends BaseTopActivity {

    @BindView(R.id.tv_notice)
    TextView tvNotice;

    /**
     * May be null when nothing was stored under OBJ_INIT; findWebUrl and the notice check both
     * handle that case.
     */
    private InitializeDto initData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        initData = PrefStore.getObjectForKey(this, PrefStore.PrefKey.OBJ_INIT, InitializeDto.class);

        TextView tvVersion = findViewById(R.id.app_version);
        tvVersion.setText(SplashActivity.getAppVersionName(this));
        // isCampaignWinner is a boxed Boolean, so it is checked for null before unboxing. The
        // notice row keeps its layout visibility unless the value is true.
        if (initData != null && initData.isCampaignWinner !=null && initData.isCampaignWinner){

            tvNotice.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.setProfile)
    void setProfile() {

        Intent myIntent = new Intent(this, ProfileSettingsActivity.class);
        startActivity(myIntent);
    }

    @OnClick(R.id.goHelp)
    void goHelp() {
        Intent intent = new Intent(this, TutorialActivity.class);
        intent.putExtra("key_help", true);
        startActivity(intent);
    }

    @OnClick(R.id.termofuse)
    void termOfUse() {
        trackScreen("setting_terms");

        // The title and page address travel as extras. The address comes from the stored init
        // data, so it can be null when no entry matches.
        Intent intent = new Intent(this, InfoWebviewActivity.class);
        intent.putExtra("key_info_title", "\u5229\u7528\u898f\u7d04");
        intent.putExtra("key_info_url", findWebUrl("web_url_terms"));
        startActivity(intent);
    }

    @OnClick(R.id.discliamer)
    void disclaimer() {
        Intent intent = new Intent(this, InfoWebviewActivity.class);
        intent.putExtra("key_info_title", "\u514d\u8cac\u4e8b\u9805");
        intent.putExtra("key_info_url", findWebUrl("web_url_disclaimer"));
        startActivity(intent);
    }

    @OnClick(R.id.privacypolicy)
    void privacyPolicy() {
        Intent intent = new Intent(this, InfoWebviewActivity.class);
        intent.putExtra("key_info_title",
                "\u30d7\u30e9\u30a4\u30d0\u30b7\u30fc\u30dd\u30ea\u30b7\u30fc\u306b\u95a2\u3057\u3066");
        intent.putExtra("key_info_url", findWebUrl("web_url_privacy"));
        // Among these screens, only the privacy row sets key_is_policy_url, marking the page for
        // InfoWebviewActivity.
        intent.putExtra("key_is_policy_url", true);
        startActivity(intent);
    }

    @OnClick(R.id.aboutus)
    void aboutUs() {
        Intent intent = new Intent(this, InfoWebviewActivity.class);
        intent.putExtra("key_info_title", "\u904b\u55b6\u4f1a\u793e\u306b\u3064\u3044\u3066");
        intent.putExtra("key_info_url", findWebUrl("web_url_aboutus"));
        startActivity(intent);
    }

    @OnClick(R.id.review_app)
    void reviewApp() {
        Intent myIntent;
        // The market scheme opens an installed store app. When no activity can handle it,
        // startActivity throws ActivityNotFoundException and the same listing is opened over https
        // by whatever handles web links.
        try {
            myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.cytera.asukabu"));
            startActivity(myIntent);
        } catch (ActivityNotFoundException e) {
            myIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.cytera.asukabu"));
            startActivity(myIntent);
        }
    }

    /**
     * Looks up a page address by name, ignoring case, and returns the first match; for example,
     * "web_url_terms" matches an entry named "WEB_URL_TERMS". Without init data, every name gets
     * the same fixed address, and with data but no match the result is null.
     */
    private String findWebUrl(String urlName){
        if (initData == null){
            return "https://www.stockapp.example/docs/aboutus.html";
        }
        for (InitializeDto.WebUrl webUrl : initData.webUrls){
            if (webUrl.name.equalsIgnoreCase(urlName)){
                return webUrl.url;
            }
        }
        return null;
    }

    @OnClick(R.id.blocklist)
    void goBlockList() {
        Intent myIntent = new Intent(this, BlockListActivity.class);
        startActivity(myIntent);
    }

    @OnClick(R.id.logout)
    void logOut() {
        confirmLogout();
    }

    @OnClick(R.id.tv_social_connect)
    void tvSocialConnect(){
        Intent intent = new Intent(SettingActivity.this, SocialConnectActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.tv_notice)
    void notice(){
        final Intent intent = new Intent(this, WinnersActivity.class);
        startActivity(intent);
    }

    /**
     * Both the signout result and any signout error end in logoutAndRestart, so the local session
     * is cleared even when the server call fails.
     */
    public void onLogoutSuccess(Object response) {
        logoutAndRestart();
    }

    public void ignoreError(Throwable throwable) {
        logoutAndRestart();
    }

    @OnClick(R.id.requests)
    void requests() {
        Intent intent = new Intent(this, InfoWebviewActivity.class);
        intent.putExtra("key_info_title", "\u904b\u55b6\u3078\u306e\u8981\u671b");
        intent.putExtra("key_info_url", findWebUrl("web_url_require"));
        startActivity(intent);
    }

    @OnClick(R.id.goNomuraFAQ)
    void goNomuraFAQ() {
        trackScreen("setting_terms_campaign");

        // Unlike the rows that use findWebUrl, this address is built from the host string resource
        // and does not depend on the stored init data.
        String url = getString(R.string.host) + "/faq_nomura.html";
        Intent intent = new Intent(this, InfoWebviewActivity.class);
        intent.putExtra("key_info_title", getString(R.string.nomura_faq_title));
        intent.putExtra("key_info_url", url);

        startActivity(intent);
    }

    @OnClick(R.id.goCampaignTerms)
    void goCampaignTerms(){

        // Built from the host resource in the same way, but without a page-view event.
        String url = getString(R.string.host) + "/policy_nomura";
        Intent intent = new Intent(this, InfoWebviewActivity.class);
        intent.putExtra("key_info_title", getString(R.string.campaign_terms));
        intent.putExtra("key_info_url", url);
        startActivity(intent);
    }

    @OnClick(R.id.goFAQ)
    void goFAQ(){
        Intent intent = new Intent(this, InfoWebviewActivity.class);
        intent.putExtra("key_info_title", "FAQ");
        intent.putExtra("key_info_url", findWebUrl("web_url_faq"));
        startActivity(intent);
    }

    @OnClick(R.id.email)
    void email() {
        Intent myIntent = new Intent(this, EmailSettingActivity.class);
        startActivity(myIntent);
    }

    @OnClick(R.id.push)
    void push() {
        startActivity(new Intent(this, PushSettingActivity.class));
    }

    private void confirmLogout() {

        trackScreen("setting_logout_popup");
        // OK dismisses the dialog before the request starts. The progress it shows is closed in
        // logoutAndRestart on either outcome, and the Disposable from subscribe is not kept.
        CustomDialogWhiteNoTitle.DialogButton okButton =
                new CustomDialogWhiteNoTitle.DialogButton(getString(R.string.dialog_btn_ok),
                                (dialog, which) -> {
                                    dialog.dismiss();
                                    AnalyticsTracker.trackAction(this, "logout_tap",
                                            "setting_logout_popup", new HashMap<>());
                                    showProgress();
                                    service.signout().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(this::onLogoutSuccess, this::ignoreError);
                                });
        CustomDialogWhiteNoTitle.DialogButton cancelButton =
                new CustomDialogWhiteNoTitle.DialogButton(getString(R.string.dialog_btn_cancel),
                                (dialog, which) -> dialog.dismiss());
        showWhiteNoTitleDialog(getString(R.string.dialog_msg_logout), okButton, cancelButton, getSupportFragmentManager());
    }


    /**
     * The screen name is sent both as the tracked state and as page_detail, always under the
     * setting category.
     */
    private void trackScreen(String screen) {
        Map<String, String> pv = new HashMap<>();
        pv.put("category", "setting");
        pv.put("page_detail", screen);
        AnalyticsTracker.trackState(this, screen, pv);
    }

    private void logoutAndRestart() {
        dismissProgress();
        // The session and preferences are cleared before StockActivity is started, so the new
        // screen starts after the wipe.
        clearUserSession();
        PrefStore.resetPreferences(this);
        Intent intent = new Intent(this, StockActivity.class);
        // CLEAR_TASK with NEW_TASK replaces the existing back stack, so Back cannot return to this
        // screen or any other screen of the old session. key_logout is set for the new screen to
        // read.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("key_logout", true);
        startActivity(intent);
        finish();
    }
}
