/*
 * Fills UserCommentsFragment's recycler view, empty-data message and swipe-refresh layout from the
 * given root view; each lookup fails if its id is missing or has the wrong type. unbind drops the
 * target reference and then nulls all three fields, so the fragment's null check on refreshLayout
 * treats the view as gone. A second unbind throws IllegalStateException.
 */
package com.cytera.asukabu.activity.user.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;

public class UserCommentsFragment_ViewBinding implements Unbinder {
    private UserCommentsFragment target;

    @UiThread
    public UserCommentsFragment_ViewBinding(UserCommentsFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.tvMsgNoData = Utils.findRequiredViewAsType(source, R.id.tv_msg_no_data, "field 'tvMsgNoData'", TextView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserCommentsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.tvMsgNoData = null;
        target.refreshLayout = null;
    }
}
