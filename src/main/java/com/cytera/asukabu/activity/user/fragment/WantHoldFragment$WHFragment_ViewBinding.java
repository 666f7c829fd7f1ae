/*
 * Connects the three views of WHFragment's list layout to its fields, then clears them again. The
 * constructor looks up each view by id in the inflated root and throws if one is missing. unbind
 * nulls the fields and works once per binding. A second call throws IllegalStateException because
 * target was already cleared.
 */
package com.cytera.asukabu.activity.user.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;

public class WantHoldFragment$WHFragment_ViewBinding implements Unbinder {
  private WantHoldFragment.WHFragment target;

  public WantHoldFragment$WHFragment_ViewBinding(WantHoldFragment.WHFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.main_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    // The empty-data message is found as a plain View, so no type check is made for it.
    target.tvMsgNoData = Utils.findRequiredView(source, R.id.tv_msg_no_data, "field 'tvMsgNoData'");
  }

  @Override
  public void unbind() {
    WantHoldFragment.WHFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes any later unbind call fail fast instead of nulling the
    // fields twice.
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
    target.tvMsgNoData = null;
  }
}
