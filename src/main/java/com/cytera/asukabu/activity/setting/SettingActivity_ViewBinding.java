/*
 * Connects SettingActivity's rows to its click handlers for as long as the layout is bound. The
 * constructor looks up each row as a required view, keeps it in a private field, and gives it a
 * debouncing click listener that calls the matching activity method. The notice row is also handed
 * to the activity's tvNotice field. unbind undoes all of this in one pass and then calls the base
 * binding's unbind. A second call to unbind throws.
 */
package com.cytera.asukabu.activity.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseTopActivity_ViewBinding;

/**
 * Binds the notice text and sixteen more rows of SettingActivity to their click handlers; only
 * tv_notice is also stored in a field.
 */
public class SettingActivity_ViewBinding extends BaseTopActivity_ViewBinding {
  /**
   * Null after unbind, which is how unbind detects a repeated call.
   */
  private SettingActivity target;

  /**
   * Holds the same view as the activity's tvNotice, kept here so the listener can still be removed
   * after that field is nulled.
   */
  private View viewNotice;

  /**
   * This field and those below exist only so unbind can reach each row; the activity itself never
   * receives these views.
   */
  private View viewSetProfile;

  private View viewGoHelp;

  private View viewTermOfUse;

  private View viewDisclaimer;

  private View viewPrivacyPolicy;

  private View viewAboutUs;

  private View viewReviewApp;

  private View viewBlockList;

  private View viewLogOut;

  private View viewSocialConnect;

  private View viewRequests;

  private View viewNomuraFAQ;

  private View viewCampaignTerms;

  private View viewFAQ;

  private View viewEmail;

  private View viewPush;

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // One lookup serves both the field and the click binding, and a missing id fails here with
    // this description in the exception.
    view = Utils.findRequiredView(source, R.id.tv_notice, "field 'tvNotice' and method 'notice'");
    target.tvNotice = Utils.castView(view, R.id.tv_notice, "field 'tvNotice'", TextView.class);
    viewNotice = view;
    // ButterKnife's debouncing listener drops any click on a debounced view that arrives before
    // the main thread runs the re-enable step posted by the previous click. A fast double tap
    // therefore triggers only one handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.notice();
      }
    });
    view = Utils.findRequiredView(source, R.id.setProfile, "method 'setProfile'");
    viewSetProfile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setProfile();
      }
    });
    view = Utils.findRequiredView(source, R.id.goHelp, "method 'goHelp'");
    viewGoHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goHelp();
      }
    });
    view = Utils.findRequiredView(source, R.id.termofuse, "method 'termOfUse'");
    viewTermOfUse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.termOfUse();
      }
    });
    view = Utils.findRequiredView(source, R.id.discliamer, "method 'disclaimer'");
    viewDisclaimer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.disclaimer();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacypolicy, "method 'privacyPolicy'");
    viewPrivacyPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.privacyPolicy();
      }
    });
    view = Utils.findRequiredView(source, R.id.aboutus, "method 'aboutUs'");
    viewAboutUs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.aboutUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.review_app, "method 'reviewApp'");
    viewReviewApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reviewApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.blocklist, "method 'goBlockList'");
    viewBlockList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBlockList();
      }
    });
    // This only opens the confirmation dialog; the signout request is sent by the activity after
    // the user confirms.
    view = Utils.findRequiredView(source, R.id.logout, "method 'logOut'");
    viewLogOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.logOut();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_social_connect, "method 'tvSocialConnect'");
    viewSocialConnect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tvSocialConnect();
      }
    });
    view = Utils.findRequiredView(source, R.id.requests, "method 'requests'");
    viewRequests = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.requests();
      }
    });
    view = Utils.findRequiredView(source, R.id.goNomuraFAQ, "method 'goNomuraFAQ'");
    viewNomuraFAQ = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goNomuraFAQ();
      }
    });
    view = Utils.findRequiredView(source, R.id.goCampaignTerms, "method 'goCampaignTerms'");
    viewCampaignTerms = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goCampaignTerms();
      }
    });
    view = Utils.findRequiredView(source, R.id.goFAQ, "method 'goFAQ'");
    viewFAQ = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goFAQ();
      }
    });
    view = Utils.findRequiredView(source, R.id.email, "method 'email'");
    viewEmail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.email();
      }
    });
    // A new row needs its own field, a block like this one, and matching cleanup in unbind.
    view = Utils.findRequiredView(source, R.id.push, "method 'push'");
    viewPush = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.push();
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // Together with the nulling below it, this check makes a second unbind fail fast instead of
    // touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNotice = null;

    // Each listener is removed before its field is nulled, because that field is this binding's
    // only reference to the view.
    viewNotice.setOnClickListener(null);
    viewNotice = null;
    viewSetProfile.setOnClickListener(null);
    viewSetProfile = null;
    viewGoHelp.setOnClickListener(null);
    viewGoHelp = null;
    viewTermOfUse.setOnClickListener(null);
    viewTermOfUse = null;
    viewDisclaimer.setOnClickListener(null);
    viewDisclaimer = null;
    viewPrivacyPolicy.setOnClickListener(null);
    viewPrivacyPolicy = null;
    viewAboutUs.setOnClickListener(null);
    viewAboutUs = null;
    viewReviewApp.setOnClickListener(null);
    viewReviewApp = null;
    viewBlockList.setOnClickListener(null);
    viewBlockList = null;
    viewLogOut.setOnClickListener(null);
    viewLogOut = null;
    viewSocialConnect.setOnClickListener(null);
    viewSocialConnect = null;
    viewRequests.setOnClickListener(null);
    viewRequests = null;
    viewNomuraFAQ.setOnClickListener(null);
    viewNomuraFAQ = null;
    viewCampaignTerms.setOnClickListener(null);
    viewCampaignTerms = null;
    viewFAQ.setOnClickListener(null);
    viewFAQ = null;
    viewEmail.setOnClickListener(null);
    viewEmail = null;
    viewPush.setOnClickListener(null);
    viewPush = null;

    // Called last so the base binding releases its views after this class's own.
    super.unbind();
  }
}
