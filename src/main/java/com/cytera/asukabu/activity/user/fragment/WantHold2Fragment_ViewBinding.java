/*
 * Connects the want and hold entries of WantHold2Fragment to its clickWant and clickHold methods
 * through ButterKnife's DebouncingOnClickListener, which drops repeated taps that come in too
 * close together. Both views are kept so that unbind can remove their listeners and release them;
 * unbind throws if it is called twice.
 */
package com.cytera.asukabu.activity.user.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;

public class WantHold2Fragment_ViewBinding implements Unbinder {
    private WantHold2Fragment target;

    private View wantView;
    private View holdView;

    @UiThread
    public WantHold2Fragment_ViewBinding(final WantHold2Fragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.ln_want, "method 'clickWant'");
        wantView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickWant();
            }
        });
        view = Utils.findRequiredView(source, R.id.ln_hold, "method 'clickHold'");
        holdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickHold();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing the listeners stops taps from reaching the fragment after unbind, because each
        // listener keeps its own reference to the target.
        wantView.setOnClickListener(null);
        wantView = null;
        holdView.setOnClickListener(null);
        holdView = null;
    }
}
