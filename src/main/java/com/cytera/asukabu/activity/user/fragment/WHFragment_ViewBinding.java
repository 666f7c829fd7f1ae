/*
 * Fills WHFragment's recycler view, swipe-refresh layout and empty-data view from the root view.
 * The first two are checked for type, while the empty view only has to exist, because its field is
 * a plain View. unbind drops the target and nulls all three fields, and a second call throws
 * IllegalStateException.
 */
package com.cytera.asukabu.activity.user.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;

public class WHFragment_ViewBinding implements Unbinder {
    private WHFragment target;

    @UiThread
    public WHFragment_ViewBinding(WHFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.main_view, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.tvMsgNoData = Utils.findRequiredView(source, R.id.tv_msg_no_data, "field 'tvMsgNoData'");
    }

    @Override
    @CallSuper
    public void unbind() {
        WHFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.refreshLayout = null;
        target.tvMsgNoData = null;
    }
}
