/*
 * Butter Knife binding for RankingFragmentItem. The constructor looks up each required view by id
 * in the inflated layout and assigns it to the fragment's field, failing if a view is missing or
 * of the wrong type. unbind sets those fields and the stored target to null.
 */
package com.cytera.asukabu.activity.user.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;

public class RankingFragmentItem_ViewBinding implements Unbinder {
  private RankingFragmentItem target;

  public RankingFragmentItem_ViewBinding(RankingFragmentItem target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.main_view, "field 'recyclerView'", RecyclerView.class);
    target.tvSuffixName = Utils.findRequiredViewAsType(source, R.id.tv_suffix_name, "field 'tvSuffixName'", TextView.class);
    target.tvRankNumber = Utils.findRequiredViewAsType(source, R.id.tv_rank_number, "field 'tvRankNumber'", TextView.class);
    target.tvDatetime = Utils.findRequiredViewAsType(source, R.id.tv_datetime, "field 'tvDatetime'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    RankingFragmentItem target = this.target;
    // A second unbind call ends here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
    target.tvSuffixName = null;
    target.tvRankNumber = null;
    target.tvDatetime = null;
    target.tvName = null;
  }
}
