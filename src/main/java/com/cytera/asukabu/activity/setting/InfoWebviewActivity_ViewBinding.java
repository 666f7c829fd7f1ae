/*
 * Binds InfoWebviewActivity's WebView and custom toolbar from its layout, throwing if either id is
 * missing or has the wrong view type. unbind nulls both fields and then clears the superclass
 * bindings. A second call to unbind throws, because target has already been cleared.
 */
package com.cytera.asukabu.activity.setting;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity_ViewBinding;

public class InfoWebviewActivity_ViewBinding extends BaseActivity_ViewBinding {
  private InfoWebviewActivity target;

  public InfoWebviewActivity_ViewBinding(InfoWebviewActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mWebViewNews = Utils.findRequiredViewAsType(source, R.id.wv_info, "field 'mWebViewNews'", WebView.class);
    target.custom_toolbar = Utils.findRequiredViewAsType(source, R.id.custom_toolbar, "field 'custom_toolbar'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    InfoWebviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebViewNews = null;
    target.custom_toolbar = null;

    super.unbind();
  }
}
