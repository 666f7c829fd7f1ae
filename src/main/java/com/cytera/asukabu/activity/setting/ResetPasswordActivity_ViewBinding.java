/*
 * Wires ResetPasswordActivity's two password fields and its change-password button for the
 * activity. The constructor assigns the fields and routes clicks through a debouncing listener to
 * resetPassword. unbind reverses this once, throws if called again, and then defers to the base
 * binding.
 */
package com.cytera.asukabu.activity.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity_ViewBinding;

public class ResetPasswordActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ResetPasswordActivity target;

  private View viewChangePassword;

  public ResetPasswordActivity_ViewBinding(final ResetPasswordActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tvPasswordNew = Utils.findRequiredViewAsType(source, R.id.et_password_new, "field 'tvPasswordNew'", TextView.class);
    target.tvPasswordNewConfirm = Utils.findRequiredViewAsType(source, R.id.et_password_new_confirm, "field 'tvPasswordNewConfirm'", TextView.class);
    // The button is not stored on the activity; only this binding keeps it, so that unbind can
    // remove the click listener.
    view = Utils.findRequiredView(source, R.id.btn_change_password, "method 'resetPassword'");
    viewChangePassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.resetPassword();
      }
    });
  }

  @Override
  public void unbind() {
    ResetPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPasswordNew = null;
    target.tvPasswordNewConfirm = null;

    viewChangePassword.setOnClickListener(null);
    viewChangePassword = null;

    super.unbind();
  }
}
