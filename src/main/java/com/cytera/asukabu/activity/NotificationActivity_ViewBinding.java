/*
 * Connects NotificationActivity's name text and vote buttons to its fields and hooks four buttons
 * to their click methods, after the superclass has bound the base activity's views. The close and
 * go-to-app buttons get handlers but no field, since the activity holds no reference to them. Each
 * view is required, so a layout missing one fails at bind time. Unbind nulls the fields, detaches
 * all four listeners and then releases the superclass.
 */
package com.cytera.asukabu.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;

public class NotificationActivity_ViewBinding extends BaseActivity_ViewBinding {
    private NotificationActivity target;

    /**
     * Held only so that unbind can remove the listeners; the target's own fields are nulled
     * separately.
     */
    private View upView;
    private View downView;
    private View closeView;
    private View goToAppView;

    public NotificationActivity_ViewBinding(NotificationActivity target, View source) {
        super(target, source);
        this.target = target;

        View view;
        target.tvStockName = Utils.findRequiredViewAsType(source, R.id.tv_stock_name, "field 'tvStockName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_up, "field 'btnUp' and method 'clickUp'");
        target.btnUp = view;
        upView = view;
        // Each tap calls the target's vote method through a debouncing listener, which ignores
        // further taps on such listeners until the main thread runs its next queued task.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickUp();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_down, "field 'btnDown' and method 'clickDown'");
        target.btnDown = view;
        downView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickDown();
            }
        });

        // Only a method is bound for this id, so no field is written and unbind only detaches the
        // listener.
        view = Utils.findRequiredView(source, R.id.btn_close, "method 'clickClose'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickClose();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_go_to_app, "method 'gotoApp'");
        goToAppView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.gotoApp();
            }
        });
    }

    @Override
    public void unbind() {
        NotificationActivity target = this.target;
        // Unbinding twice throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvStockName = null;
        target.btnUp = null;
        target.btnDown = null;

        upView.setOnClickListener(null);
        upView = null;
        downView.setOnClickListener(null);
        downView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        goToAppView.setOnClickListener(null);
        goToAppView = null;

        // The base activity's bindings are released after this class's own.
        super.unbind();
    }
}
