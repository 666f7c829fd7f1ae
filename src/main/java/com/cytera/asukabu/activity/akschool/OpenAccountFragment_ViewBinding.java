/*
 * Connects OpenAccountFragment to its layout by finding the R.id.wv_info WebView and assigning it
 * to mWebViewSponsor, and throws if the view is missing. unbind clears that field and can run only
 * once.
 */
package com.cytera.asukabu.activity.akschool;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;

public class OpenAccountFragment_ViewBinding implements Unbinder {
  private OpenAccountFragment target;

  public OpenAccountFragment_ViewBinding(OpenAccountFragment target, View source) {
    this.target = target;

    target.mWebViewSponsor = Utils.findRequiredViewAsType(source, R.id.wv_info, "field 'mWebViewSponsor'", WebView.class);
  }

  @Override
  public void unbind() {
    OpenAccountFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebViewSponsor = null;
  }
}
