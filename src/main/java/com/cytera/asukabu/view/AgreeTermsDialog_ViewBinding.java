/*
 * Connects AgreeTermsDialog's annotated fields and click methods to views found in the inflated
 * layout, and undoes that on unbind. The constructor assigns each field and installs debounced
 * click listeners that call clickOK, clickCancel and viewTermOfUse. unbind clears the fields and
 * listeners and refuses a second call.
 */
package com.cytera.asukabu.view;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;

/**
 * ViewBinding by Butterknife
 */
public class AgreeTermsDialog_ViewBinding implements Unbinder {
  private AgreeTermsDialog target;

  /**
   * Views holding click listeners, kept so unbind can remove them.
   */
  private View btnOkView;
  private View btnCancelView;
  private View termOfUseView;

  public AgreeTermsDialog_ViewBinding(AgreeTermsDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description in its message when the layout lacks the id.
    view = Utils.findRequiredView(source, R.id.dlg_btn_positive, "field 'btnOk' and method 'clickOK'");
    target.btnOk = Utils.castView(view, R.id.dlg_btn_positive, "field 'btnOk'", TextView.class);
    btnOkView = view;
    // DebouncingOnClickListener filters closely repeated taps before calling into the dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOK();
      }
    });
    view = Utils.findRequiredView(source, R.id.dlg_bnt_negative, "field 'btnCancel' and method 'clickCancel'");
    target.btnCancel = Utils.castView(view, R.id.dlg_bnt_negative, "field 'btnCancel'", TextView.class);
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancel();
      }
    });
    target.llTerms = Utils.findRequiredViewAsType(source, R.id.ll_terms, "field 'llTerms'", LinearLayout.class);
    target.lnDialog = Utils.findRequiredView(source, R.id.ln_dialog, "field 'lnDialog'");
    target.webView = Utils.findRequiredViewAsType(source, R.id.wv_agree_terms, "field 'webView'", WebView.class);
    // This view only gets a listener; no field in the dialog holds it.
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
    AgreeTermsDialog target = this.target;
    // target is nulled first, so a second unbind hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnOk = null;
    target.btnCancel = null;
    target.llTerms = null;
    target.lnDialog = null;
    target.webView = null;

    // Removing the listeners stops taps on views that outlive the binding from calling into the
    // dialog.
    btnOkView.setOnClickListener(null);
    btnOkView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    termOfUseView.setOnClickListener(null);
    termOfUseView = null;
  }
}
