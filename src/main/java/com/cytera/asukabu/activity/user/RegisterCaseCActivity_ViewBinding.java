/*
 * Connects the sign-up activity's fields and handlers to its views. The constructor looks up the
 * name, e-mail and password fields, attaches the password editor action and four click handlers,
 * and keeps each view so unbind can detach it. Click listeners are debouncing ones that forward to
 * the activity's annotated methods. unbind works once after construction: it clears the target,
 * the field references and every listener, then lets the base class unbind.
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

public class RegisterCaseCActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null by unbind; a second unbind then throws.
   */
  private RegisterCaseCActivity target;

  private View privacyPolicyView;

  private View termOfUseView;

  private View registerView;

  private View passwordView;

  private View loginView;

  public RegisterCaseCActivity_ViewBinding(final RegisterCaseCActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Fails when the id is absent or not of the given type, naming the field in the message.
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_signup_name, "field 'etName'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_signup_mail, "field 'etEmail'", EditText.class);
    // One lookup serves both the etPassword field and its editor-action listener, hence the
    // combined description.
    view = Utils.findRequiredView(source, R.id.et_signup_password, "field 'etPassword' and method 'onActionPassword'");
    target.etPassword = Utils.castView(view, R.id.et_signup_password, "field 'etPassword'", EditText.class);
    passwordView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The activity's return decides whether the action is consumed; onActionPassword returns
        // false.
        return target.onActionPassword(v, actionId, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register, "method 'register'");
    registerView = view;
    // Debouncing drops a click that comes right after one just handled, so a quick double tap
    // calls register once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.register();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'clickLogin'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy_policy, "method 'viewPrivacy'");
    privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewPrivacy();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_term_of_use, "method 'viewTermOfUse'");
    termOfUseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewTermOfUse();
      }
    });
  }

  @Override
  public void unbind() {
    RegisterCaseCActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a repeated unbind fails the check above instead of nulling fields again.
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
