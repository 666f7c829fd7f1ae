/*
 * Connects SchoolWebviewActivity to its layout by assigning the R.id.webview WebView and the
 * R.id.progress_bar view, after the base class binds its own views. unbind clears both fields, can
 * run only once, and then calls the base class.
 */
package com.cytera.asukabu.activity.akschool;

import android.view.View;
import android.webkit.WebView;

import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity_ViewBinding;

public class SchoolWebviewActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SchoolWebviewActivity target;

  public SchoolWebviewActivity_ViewBinding(SchoolWebviewActivity target, View source) {
    super(target, source);
    this.target = target;

    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    // Bound as a plain View with no cast, because the activity only changes its visibility.
    target.progressBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
  }

  @Override
  public void unbind() {
    SchoolWebviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
    target.progressBar = null;

    super.unbind();
  }
}
