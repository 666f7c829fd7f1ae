/*
 * Binds HistoryFragment's list, refresh layout, win, loss and percentage texts and empty message
 * to the views in its layout by id. unbind sets each field back to null and can succeed only once.
 */
package com.cytera.asukabu.activity.user.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;

public class HistoryFragment_ViewBinding implements Unbinder {
  private HistoryFragment target;

  public HistoryFragment_ViewBinding(HistoryFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if its id is missing or the view has
    // another type, so the fragment's layout must contain all six.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.main_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.tvPercent = Utils.findRequiredViewAsType(source, R.id.tv_bet_percent, "field 'tvPercent'", TextView.class);
    target.tvWin = Utils.findRequiredViewAsType(source, R.id.tv_bet_win, "field 'tvWin'", TextView.class);
    target.tvLost = Utils.findRequiredViewAsType(source, R.id.tv_bet_lost, "field 'tvLost'", TextView.class);
    target.tvMsgNoData = Utils.findRequiredViewAsType(source, R.id.tv_msg_no_data, "field 'tvMsgNoData'", TextView.class);
  }

  @Override
  public void unbind() {
    HistoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a second unbind reaches the check above and throws
    // IllegalStateException.
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
    target.tvPercent = null;
    target.tvWin = null;
    target.tvLost = null;
    target.tvMsgNoData = null;
  }
}
