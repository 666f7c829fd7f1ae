/*
 * Connects the views of a dialog layout to CustomRakutenDialog. The constructor looks up the
 * message text, the dialog container and the two buttons in the source view and stores them in the
 * dialog's fields. It then makes the positive button call clickOkie and the negative one call
 * clickCancel, through listeners that drop rapid repeat clicks. unbind undoes all of this and may
 * run only once per binding.
 */
package com.cytera.asukabu.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;

public class CustomRakutenDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and a null value is how a second unbind call is detected.
   */
  private CustomRakutenDialog target;

  /**
   * Kept separately so unbind can detach the listener after it has cleared the target's button
   * fields.
   */
  private View viewBtnOk;

  private View viewBtnCancel;

  public CustomRakutenDialog_ViewBinding(CustomRakutenDialog target, View source) {
    this.target = target;

    View view;
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.dlg_message, "field 'tvMessage'", TextView.class);
    target.lnDialog = Utils.findRequiredView(source, R.id.ln_dialog, "field 'lnDialog'");
    view = Utils.findRequiredView(source, R.id.dlg_btn_positive, "field 'btnOk' and method 'clickOkie'");
    target.btnOk = Utils.castView(view, R.id.dlg_btn_positive, "field 'btnOk'", TextView.class);
    viewBtnOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickOkie();
      }
    });
    view = Utils.findRequiredView(source, R.id.dlg_bnt_negative, "field 'btnCancel' and method 'clickCancel'");
    target.btnCancel = Utils.castView(view, R.id.dlg_bnt_negative, "field 'btnCancel'", TextView.class);
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCancel();
      }
    });
  }

  @Override
  public void unbind() {
    CustomRakutenDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMessage = null;
    target.lnDialog = null;
    target.btnOk = null;
    target.btnCancel = null;

    viewBtnOk.setOnClickListener(null);
    viewBtnOk = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
  }
}
