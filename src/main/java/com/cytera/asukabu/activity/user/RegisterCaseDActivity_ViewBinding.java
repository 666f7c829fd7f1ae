/*
 * Connects RegisterCaseDActivity's views to its fields and its event methods, and undoes those
 * links again. The constructor looks up each required view by id and casts it into the activity's
 * field. It attaches an editor-action listener to the password field and debounced click listeners
 * to the register, login, privacy, terms-of-use and agreement views. Each view that carries a
 * listener is also kept in a private field, so that unbind can detach the listener. unbind can run
 * only once per binding.
 */
package com.cytera.asukabu.activity.user;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity_ViewBinding;

public class RegisterCaseDActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private RegisterCaseDActivity target;

  private View passwordView;

  private View registerButtonView;

  private View loginView;

  private View privacyPolicyView;

  private View termOfUseView;

  private View termsAgreeView;

  public RegisterCaseDActivity_ViewBinding(RegisterCaseDActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.et_signup_name, "field 'etName'");
    target.etName = Utils.castView(view, R.id.et_signup_name, "field 'etName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.et_signup_mail, "field 'etEmail'");
    target.etEmail = Utils.castView(view, R.id.et_signup_mail, "field 'etEmail'", EditText.class);
    // The description names both the field and the method, so a missing view produces an error
    // that mentions both.
    view = Utils.findRequiredView(source, R.id.et_signup_password, "field 'etPassword' and method 'onActionPassword'");
    target.etPassword = Utils.castView(view, R.id.et_signup_password, "field 'etPassword'", EditText.class);
    // Kept only so that unbind can remove the editor-action listener from this view.
    passwordView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // The activity's boolean goes back to the TextView and tells it whether the action was
        // consumed.
        return target.onActionPassword(textView, actionId, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'btnRegister' and method 'register'");
    target.btnRegister = Utils.castView(view, R.id.btn_register, "field 'btnRegister'", Button.class);
    registerButtonView = view;
    // ButterKnife's debouncing listener ignores clicks that arrive before its reset runs on the
    // main thread, so a double tap calls register once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.register();
      }
    });
    // No activity field is bound here; the view is stored only so that its click listener can be
    // removed later.
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'clickLogin'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy_policy, "method 'viewPrivacy'");
    privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.viewPrivacy();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_term_of_use, "method 'viewTermOfUse'");
    termOfUseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.viewTermOfUse();
      }
    });
    view = Utils.findRequiredView(source, R.id.terms_agree_checkbox, "method 'checkedTermsAgreement'");
    termsAgreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.checkedTermsAgreement();
      }
    });
  }

  @Override
  public void unbind() {
    RegisterCaseDActivity target = this.target;
    // A second call throws, because the first call has already cleared target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling the activity's fields drops its references to the inflated views.
    target.etName = null;
    target.etEmail = null;
    target.etPassword = null;
    target.btnRegister = null;

    ((TextView) passwordView).setOnEditorActionListener(null);
    passwordView = null;
    registerButtonView.setOnClickListener(null);
    registerButtonView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
    termOfUseView.setOnClickListener(null);
    termOfUseView = null;
    termsAgreeView.setOnClickListener(null);
    termsAgreeView = null;

    // The base binding is cleared last, after this subclass's own fields and listeners.
    super.unbind();
  }
}
