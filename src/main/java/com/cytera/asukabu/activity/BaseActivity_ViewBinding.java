/*
 * Binds the base activity's optional header views from a root view: the title and right-button
 * fields are looked up without being required. When the back button is present, it gets a
 * debounced click listener that calls clickBack. unbind clears the fields and the listener and may
 * run only once.
 */
package com.cytera.asukabu.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.view.AutoScaleTextView;

public class BaseActivity_ViewBinding implements Unbinder {
    private BaseActivity target;

    private View headerBackView;

    /**
     * Any of the three views may be absent; a missing one leaves its field null or sets no
     * listener.
     */
    public BaseActivity_ViewBinding(final BaseActivity target, View source) {
        this.target = target;

        View view;
        target.tvHeaderTitle = Utils.findOptionalViewAsType(source, R.id.tv_header_title, "field 'tvHeaderTitle'", AutoScaleTextView.class);
        target.btnHeaderRight = Utils.findOptionalViewAsType(source, R.id.btn_header_right, "field 'btnHeaderRight'", TextView.class);
        view = source.findViewById(R.id.btn_header_back);
        if (view != null) {
            headerBackView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.clickBack();
                }
            });
        }
    }

    @Override
    public void unbind() {
        BaseActivity target = this.target;
        // A second call throws, because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvHeaderTitle = null;
        target.btnHeaderRight = null;

        if (headerBackView != null) {
            headerBackView.setOnClickListener(null);
            headerBackView = null;
        }
    }
}
