/*
 * Binds NewsDetailActivity's four text views by id and attaches click listeners that forward the
 * Facebook button, Twitter button and news header to clickFacebook, clickTwitter and openBrowser.
 * Each clickable view is kept in its own field so unbind can remove its listener before dropping
 * it. unbind clears the activity's fields before the base bindings.
 */
package com.cytera.asukabu.activity.stock;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity_ViewBinding;

public class NewsDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  private NewsDetailActivity target;

  private View viewBtnFacebook;

  private View viewBtnTwitter;

  private View viewTvNewsHeader;

  public NewsDetailActivity_ViewBinding(final NewsDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws with the quoted description if the layout lacks the id or the view has
    // another type.
    target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'tvDetail'", TextView.class);
    target.tvSource = Utils.findRequiredViewAsType(source, R.id.tv_source, "field 'tvSource'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_facebook, "method 'clickFacebook'");
    viewBtnFacebook = view;
    // Debouncing drops rapid repeat taps, so a quick double tap starts one share rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFacebook();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_twitter, "method 'clickTwitter'");
    viewBtnTwitter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTwitter();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_news_header, "method 'openBrowser'");
    viewTvNewsHeader = view;
    // A quick double tap on the header opens the web view once, not twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openBrowser();
      }
    });
  }

  @Override
  public void unbind() {
    NewsDetailActivity target = this.target;
    // Unbinding twice fails, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDetail = null;
    target.tvSource = null;
    target.tvDate = null;
    target.tvTitle = null;

    // Listeners are detached so these views no longer reference the activity after unbind.
    viewBtnFacebook.setOnClickListener(null);
    viewBtnFacebook = null;
    viewBtnTwitter.setOnClickListener(null);
    viewBtnTwitter = null;
    viewTvNewsHeader.setOnClickListener(null);
    viewTvNewsHeader = null;

    super.unbind();
  }
}
