/*
 * Looks up the stamp fragment's refresh layout, grid and no-data view in its inflated layout. All
 * three are required, so a missing one throws while binding. The fragment's fields are cleared on
 * unbind. No listeners are attached here.
 */
package com.cytera.asukabu.activity.user.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;

public class StampFragment_ViewBinding implements Unbinder {
  private StampFragment target;

  public StampFragment_ViewBinding(StampFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout_stamp, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.main_view_stamp, "field 'recyclerView'", RecyclerView.class);
    target.tvMsgNoData = Utils.findRequiredView(source, R.id.tv_msg_no_data, "field 'tvMsgNoData'");
  }

  @Override
  public void unbind() {
    StampFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw at the check above.
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
    target.tvMsgNoData = null;
  }
}
