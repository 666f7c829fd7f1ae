/*
 * Connects the no-title white dialog's layout views to its fields and its two buttons to its click
 * methods, and undoes both in unbind. The constructor looks up each required view in the inflated
 * source and fails if one is missing. It keeps the two button views so unbind can detach their
 * listeners. unbind may run only once; a second call throws because the target has already been
 * cleared.
 */
package com.cytera.asukabu.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;

public class CustomDialogWhiteNoTitle_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and also serves as the marker that unbind has not yet
   * run.
   */
  private CustomDialogWhiteNoTitle target;

  /**
   * Kept only so unbind can remove the click listener from the positive button.
   */
  private View viewOk;

  private View viewCancel;

  public CustomDialogWhiteNoTitle_ViewBinding(final CustomDialogWhiteNoTitle target, View source) {
    this.target = target;

    View view;
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.dlg_message, "field 'tvMessage'", TextView.class);
    target.mViewBorder = Utils.findRequiredView(source, R.id.dlg_btn_border, "field 'mViewBorder'");
    view = Utils.findRequiredView(source, R.id.dlg_btn_positive, "field 'btnOk' and method 'clickOkie'");
    target.btnOk = Utils.castView(view, R.id.dlg_btn_positive, "field 'btnOk'", Button.class);
    viewOk = view;
    // The debouncing listener drops rapid repeat clicks, so clickOkie is not run twice for one
    // quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickOkie();
      }
    });
    // The negative button's id is spelled "bnt", matching the layout and the field annotation.
    view = Utils.findRequiredView(source, R.id.dlg_bnt_negative, "field 'btnCancel' and method 'clickCancel'");
    target.btnCancel = Utils.castView(view, R.id.dlg_bnt_negative, "field 'btnCancel'", Button.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCancel();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.dlg_title, "field 'tvTitle'", TextView.class);
    target.lnMain = Utils.findRequiredViewAsType(source, R.id.lnMain, "field 'lnMain'", LinearLayout.class);
    target.lnBody = Utils.findRequiredViewAsType(source, R.id.dlg_body, "field 'lnBody'", LinearLayout.class);
    // Binds eight fields in total, one for each @BindView field of the dialog.
    target.lnDialogDivider = Utils.findRequiredViewAsType(source, R.id.lnDialogDivider, "field 'lnDialogDivider'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CustomDialogWhiteNoTitle target = this.target;
    // Clearing target first makes any later unbind call fail with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMessage = null;
    target.mViewBorder = null;
    target.btnOk = null;
    target.btnCancel = null;
    target.tvTitle = null;
    target.lnMain = null;
    target.lnBody = null;
    target.lnDialogDivider = null;

    // Detaching the listeners stops clicks from reaching the dialog after its view fields are
    // gone.
    viewOk.setOnClickListener(null);
    viewOk = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
