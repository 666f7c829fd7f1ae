/*
 * Wires NewDetailWebViewActivity's views by id. The URL header becomes tvUrl and forwards long
 * presses to longClickNewUrl, the WebView becomes mWebViewNews, and the refresh button forwards
 * clicks to refreshWV. The header and button views are kept so unbind can detach their listeners
 * before dropping the references.
 */
package com.cytera.asukabu.activity.stock;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity_ViewBinding;

public class NewDetailWebViewActivity_ViewBinding extends BaseActivity_ViewBinding {
  private NewDetailWebViewActivity target;

  private View viewTvNewsUrl;

  private View viewBtnNewsRefresh;

  public NewDetailWebViewActivity_ViewBinding(final NewDetailWebViewActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_news_url, "field 'tvUrl' and method 'longClickNewUrl'");
    // The header view is looked up once and then cast, since it serves both as a field and as a
    // listener source.
    target.tvUrl = Utils.castView(view, R.id.tv_news_url, "field 'tvUrl'", TextView.class);
    viewTvNewsUrl = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.longClickNewUrl();
      }
    });
    target.mWebViewNews = Utils.findRequiredViewAsType(source, R.id.wv_news_viewer, "field 'mWebViewNews'", WebView.class);
    view = Utils.findRequiredView(source, R.id.btn_news_refresh, "method 'refreshWV'");
    viewBtnNewsRefresh = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick burst of taps triggers one
    // reload.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.refreshWV();
      }
    });
  }

  @Override
  public void unbind() {
    NewDetailWebViewActivity target = this.target;
    // A second unbind throws because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUrl = null;
    target.mWebViewNews = null;

    viewTvNewsUrl.setOnLongClickListener(null);
    viewTvNewsUrl = null;
    viewBtnNewsRefresh.setOnClickListener(null);
    viewBtnNewsRefresh = null;

    super.unbind();
  }
}
