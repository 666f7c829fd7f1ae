/*
 * Connects a CoatchingDialog to its inflated views. The constructor looks up the title and content
 * text views and the close button, stores the two text views on the dialog and wires the button to
 * clickClose; unbind undoes this and may run only once.
 */
package com.cytera.asukabu.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;

public class CoatchingDialog_ViewBinding implements Unbinder {
    private CoatchingDialog target;

    private View viewBtnClose;

    public CoatchingDialog_ViewBinding(final CoatchingDialog target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        // The close button is required, so a missing view fails here at bind time instead of at
        // click time. Its reference is kept only so unbind can remove the listener.
        view = Utils.findRequiredView(source, R.id.btn_close, "method 'clickClose'");
        viewBtnClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickClose();
            }
        });
    }

    @Override
    public void unbind() {
        CoatchingDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvContent = null;

        viewBtnClose.setOnClickListener(null);
        viewBtnClose = null;
    }
}
