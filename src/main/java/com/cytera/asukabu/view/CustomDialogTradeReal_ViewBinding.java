/*
 * Connects CustomDialogTradeReal's view fields and click handlers to its layout. The constructor
 * finds each required view by id, casts it to the field's type, and attaches debounced click
 * listeners that call clickOkie and clickCancel. unbind reverses all of this and may be called
 * only once.
 */
package com.cytera.asukabu.view;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;

public class CustomDialogTradeReal_ViewBinding implements Unbinder {
  private CustomDialogTradeReal target;

  /**
   * Kept so unbind can detach the click listeners after the target's fields are cleared.
   */
  private View okView;

  private View cancelView;

  public CustomDialogTradeReal_ViewBinding(final CustomDialogTradeReal target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an IllegalStateException naming the field if the id is missing or the
    // view has the wrong type, so the layout must hold all four views.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.dlg_title, "field 'tvTitle'", CustomFontTextView.class);
    view = Utils.findRequiredView(source, R.id.dlg_ok, "field 'btnOK' and method 'clickOkie'");
    target.btnOK = Utils.castView(view, R.id.dlg_ok, "field 'btnOK'", AppCompatButton.class);
    okView = view;
    // The debounced listener drops a second click that arrives before the first one's handling is
    // done, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickOkie();
      }
    });
    view = Utils.findRequiredView(source, R.id.dlg_cancel, "field 'btnCancel' and method 'clickCancel'");
    target.btnCancel = Utils.castView(view, R.id.dlg_cancel, "field 'btnCancel'", AppCompatTextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickCancel();
      }
    });
    target.ivBanner = Utils.findRequiredViewAsType(source, R.id.dlg_banner, "field 'ivBanner'", ImageView.class);
  }

  @Override
  public void unbind() {
    CustomDialogTradeReal target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.btnOK = null;
    target.btnCancel = null;
    target.ivBanner = null;

    okView.setOnClickListener(null);
    okView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
