/*
 * Binds RegisterCaseBActivity to its layout. The constructor fills the three input fields,
 * forwards the password editor's actions to onActionPassword, and routes clicks on the register,
 * login, privacy and terms views to their handler methods. unbind clears those references and
 * listeners so the activity is no longer reachable through the views.
 */
package com.cytera.asukabu.activity.user;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity_ViewBinding;

public class RegisterCaseBActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null only between construction and the first unbind; calling unbind again throws.
   */
  private RegisterCaseBActivity target;

  /**
   * Kept only so unbind can detach the listener attached to each of these views.
   */
  private View passwordView;

  private View registerView;

  private View loginView;

  private View privacyPolicyView;

  private View termOfUseView;

  public RegisterCaseBActivity_ViewBinding(final RegisterCaseBActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_signup_name, "field 'etName'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_signup_mail, "field 'etEmail'", EditText.class);
    // Looks the view up once and uses it both as the etPassword field and as the source of editor
    // actions; a missing id raises an error that quotes this description.
    view = Utils.findRequiredView(source, R.id.et_signup_password, "field 'etPassword' and method 'onActionPassword'");
    target.etPassword = Utils.castView(view, R.id.et_signup_password, "field 'etPassword'", EditText.class);
    passwordView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onActionPassword(p0, p1, p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register, "method 'register'");
    registerView = view;
    // The debouncing click listener ignores a click arriving too soon after the previous one,
    // which prevents duplicate registration attempts from rapid taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'clickLogin'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy_policy, "method 'viewPrivacy'");
    privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewPrivacy();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_term_of_use, "method 'viewTermOfUse'");
    termOfUseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewTermOfUse();
      }
    });
  }

  @Override
  public void unbind() {
    RegisterCaseBActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before anything else guards against double unbinding. The activity fields and
    // the view listeners are cleared afterwards, and the base class unbinds last.
    this.target = null;

    target.etName = null;
    target.etEmail = null;
    target.etPassword = null;

    ((TextView) passwordView).setOnEditorActionListener(null);
    passwordView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
    termOfUseView.setOnClickListener(null);
    termOfUseView = null;

    super.unbind();
  }
}
