/*
 * Connects LoginActivity's layout to its fields and click handlers. The constructor looks up both
 * EditTexts and five clickable views in source and wires each view to the matching LoginActivity
 * method through a DebouncingOnClickListener. Each view is kept in a field so unbind can remove
 * its listener and release the activity.
 */
package com.cytera.asukabu.activity.user;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity_ViewBinding;

public class LoginActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LoginActivity target;

  private View viewLogin;

  private View viewForgotPassword;

  private View viewFbProblem;

  private View viewConnectFacebook;

  private View viewConnectTwitter;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or has the wrong type, and the
    // description string names the field in that error.
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUsername'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'login'");
    viewLogin = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap on login starts one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.login();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forgot_password, "method 'forgotPassword'");
    viewForgotPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.forgotPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fb_problem, "method 'fbProblem'");
    viewFbProblem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fbProblem();
      }
    });
    view = Utils.findRequiredView(source, R.id.v_connect_facebook, "method 'connectFacebook'");
    viewConnectFacebook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.connectFacebook();
      }
    });
    view = Utils.findRequiredView(source, R.id.v_connect_twitter, "method 'connectTwitter'");
    viewConnectTwitter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.connectTwitter();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etUsername = null;
    target.etPassword = null;

    // Listeners are removed so the views no longer hold the activity through the anonymous
    // listener classes.
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewForgotPassword.setOnClickListener(null);
    viewForgotPassword = null;
    viewFbProblem.setOnClickListener(null);
    viewFbProblem = null;
    viewConnectFacebook.setOnClickListener(null);
    viewConnectFacebook = null;
    viewConnectTwitter.setOnClickListener(null);
    viewConnectTwitter = null;

    // Base class bindings are released last, after this class's own.
    super.unbind();
  }
}
