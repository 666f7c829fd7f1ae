/*
 * Binding class for the comment list screen: after the base binding runs, each required view in
 * the layout is looked up by id, cast where a type is given, and stored in the screen's matching
 * field. unbind nulls these same fields and then lets the base class release its own, in that
 * order.
 */
package com.cytera.asukabu.activity.user;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity_ViewBinding;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

public class UserCommentsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private UserCommentsActivity target;

  public UserCommentsActivity_ViewBinding(UserCommentsActivity target, View source) {
    super(target, source);
    this.target = target;
    // findRequiredViewAsType fails when the id is missing or the view has another type; the quoted
    // field name is used in that error message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", ObservableRecyclerView.class);
    target.lnHeaderSummary = Utils.findRequiredView(source, R.id.ln_header_summary, "field 'lnHeaderSummary'");
    target.tvMsgNoData = Utils.findRequiredViewAsType(source, R.id.tv_msg_no_data, "field 'tvMsgNoData'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.tvTotalComment = Utils.findRequiredViewAsType(source, R.id.tv_total_comment, "field 'tvTotalComment'", TextView.class);
    target.tvTotalLikes = Utils.findRequiredViewAsType(source, R.id.tv_total_likes, "field 'tvTotalLikes'", TextView.class);
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tvTopTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    UserCommentsActivity target = this.target;
    // A binding can be cleared only once; after that target is null and a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.lnHeaderSummary = null;
    target.tvMsgNoData = null;
    target.refreshLayout = null;
    target.tvTotalComment = null;
    target.tvTotalLikes = null;
    target.tvTopTitle = null;

    super.unbind();
  }
}
