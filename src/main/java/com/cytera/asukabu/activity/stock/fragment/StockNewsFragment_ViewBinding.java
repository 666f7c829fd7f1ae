/*
 * Binds StockNewsFragment's list, swipe-refresh layout and empty-data message from its inflated
 * view and clears them again on unbind. Each lookup is required, so a layout that lacks one of
 * these ids fails when the binding is built rather than later. A second unbind throws, because the
 * first one nulls target.
 */
package com.cytera.asukabu.activity.stock.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;

public class StockNewsFragment_ViewBinding implements Unbinder {
  private StockNewsFragment target;

  public StockNewsFragment_ViewBinding(StockNewsFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.main_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout_news, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.tvMsgNoData = Utils.findRequiredView(source, R.id.tv_msg_no_data, "field 'tvMsgNoData'");
  }

  @Override
  public void unbind() {
    StockNewsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
    target.tvMsgNoData = null;
  }
}
