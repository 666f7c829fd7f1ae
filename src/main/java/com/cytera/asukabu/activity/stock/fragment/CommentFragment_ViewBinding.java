/*
 * Binds a CommentFragment's list, refresh layout, empty-data message and post button from the
 * inflated source view, and routes taps on the post button to clickPostComment. unbind undoes
 * this: it nulls the fragment's four fields and detaches the click listener, and it may run only
 * once.
 */
package com.cytera.asukabu.activity.stock.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;

public class CommentFragment_ViewBinding implements Unbinder {
  private CommentFragment target;

  /**
   * Holds the post button here so unbind can still remove its listener after the fragment's own
   * btnPostComment field has been nulled.
   */
  private View viewPostComment;

  public CommentFragment_ViewBinding(final CommentFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.tvMsgNoData = Utils.findRequiredViewAsType(source, R.id.tv_msg_no_data, "field 'tvMsgNoData'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_post_comment, "field 'btnPostComment' and method 'clickPostComment'");
    target.btnPostComment = view;
    viewPostComment = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until the current one has
    // been posted back, so a quick double tap calls clickPostComment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPostComment();
      }
    });
  }

  @Override
  public void unbind() {
    CommentFragment target = this.target;
    // Because target is nulled just below, a second unbind fails here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
    target.tvMsgNoData = null;
    target.btnPostComment = null;

    viewPostComment.setOnClickListener(null);
    viewPostComment = null;
  }
}
