/*
 * Binds ForgotPasswordActivity's email field and wires the reset button to resetPassword, on top
 * of the base activity binding. The button is looked up only for its listener, so the activity
 * holds no field for it. This binding keeps it as resetPasswordView so that unbind can detach the
 * listener before clearing it and calling the base unbind.
 */
package com.cytera.asukabu.activity.user;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity_ViewBinding;

public class ForgotPasswordActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ForgotPasswordActivity target;

  private View resetPasswordView;

  public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.email = Utils.findRequiredViewAsType(source, R.id.reset_pwd_email, "field 'email'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_reset_password, "method 'resetPassword'");
    resetPasswordView = view;
    // Debouncing drops rapid repeat taps, so one tap calls resetPassword once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetPassword();
      }
    });
  }

  @Override
  public void unbind() {
    ForgotPasswordActivity target = this.target;
    // Throws on a second unbind, because target is already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.email = null;

    resetPasswordView.setOnClickListener(null);
    resetPasswordView = null;

    super.unbind();
  }
}
