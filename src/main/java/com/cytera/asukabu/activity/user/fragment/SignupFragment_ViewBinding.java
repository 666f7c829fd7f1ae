/*
 * Connects the signup fragment to its inflated layout and routes taps on its buttons to the
 * fragment's login methods. The constructor stores the Twitter and Facebook login buttons and the
 * logo, which must exist, and the banner and email field, which may be absent. It attaches
 * debouncing click listeners to three required buttons and to an optional "has account" label.
 * Views that carry a listener are kept in fields so that unbind can detach them later; unbind may
 * be called only once.
 */
package com.cytera.asukabu.activity.user.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.cytera.asukabu.R;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

public class SignupFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a null here marks the binding as already released.
   */
  private SignupFragment target;

  private View viewBtnFacebook;

  private View viewBtnTwitter;

  private View viewBtnEmail;

  /**
   * Stays null when the layout has no lbl_has_account view, which is why unbind checks it before
   * use.
   */
  private View viewLblHasAccount;

  public SignupFragment_ViewBinding(final SignupFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing or the view has another type, and the message
    // names the field that could not be bound.
    target.btnLoginTwitter = Utils.findRequiredViewAsType(source, R.id.btn_login_twitter, "field 'btnLoginTwitter'", TwitterLoginButton.class);
    target.btnLoginFacebook = Utils.findRequiredViewAsType(source, R.id.btn_login_facebook, "field 'btnLoginFacebook'", LoginButton.class);
    // Optional lookups leave imgBanner and etEmail null when the layout lacks them, so fragment
    // code that uses them must check for null.
    target.imgBanner = Utils.findOptionalViewAsType(source, R.id.img_banner, "field 'imgBanner'", ImageView.class);
    target.etEmail = Utils.findOptionalViewAsType(source, R.id.et_email, "field 'etEmail'", TextView.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_facebook, "method 'loginFacebook'");
    viewBtnFacebook = view;
    // DebouncingOnClickListener drops a rapid repeat tap, so loginFacebook runs once for a double
    // tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginFacebook();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_twitter, "method 'loginTwitter'");
    viewBtnTwitter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginTwitter();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_email, "method 'loginEmail'");
    viewBtnEmail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginEmail();
      }
    });
    // Plain findViewById, not a required lookup, so a layout without this label binds with no
    // error and gets no listener.
    view = source.findViewById(R.id.lbl_has_account);
    if (view != null) {
      viewLblHasAccount = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickLogin();
        }
      });
    }
  }

  @Override
  public void unbind() {
    SignupFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the other fields means a second unbind fails at the check above
    // instead of touching fields that are already null.
    this.target = null;

    target.btnLoginTwitter = null;
    target.btnLoginFacebook = null;
    target.imgBanner = null;
    target.etEmail = null;
    target.ivLogo = null;

    // Detaching each listener stops the views from holding the anonymous listeners, which
    // reference the fragment.
    viewBtnFacebook.setOnClickListener(null);
    viewBtnFacebook = null;
    viewBtnTwitter.setOnClickListener(null);
    viewBtnTwitter = null;
    viewBtnEmail.setOnClickListener(null);
    viewBtnEmail = null;
    if (viewLblHasAccount != null) {
      viewLblHasAccount.setOnClickListener(null);
      viewLblHasAccount = null;
    }
  }
}
