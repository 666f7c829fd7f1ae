/*
 * Connects one want/hold row holder to its views. After the parent binding runs, the constructor
 * looks up the logo image and the date, stock name, price and previous-price text views by id and
 * stores them in the holder; any lookup fails if its view is missing or of the wrong type. unbind
 * drops the target, nulls the five fields and then lets the parent clean up.
 */
package com.cytera.asukabu.activity.user.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseRecyclerAdapter$BaseViewHolder_ViewBinding;

public class WHFragment$WantHoldItemView_ViewBinding extends BaseRecyclerAdapter$BaseViewHolder_ViewBinding {
    private WHFragment.WantHoldItemView target;

    @UiThread
    public WHFragment$WantHoldItemView_ViewBinding(WHFragment.WantHoldItemView target, View source) {
        super(target, source);

        this.target = target;

        target.imgLogo = Utils.findRequiredViewAsType(source, R.id.img_logo, "field 'imgLogo'", ImageView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
        target.tvStockName = Utils.findRequiredViewAsType(source, R.id.tv_stock_name, "field 'tvStockName'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
        target.tvPreviousPrice = Utils.findRequiredViewAsType(source, R.id.tv_previous_price, "field 'tvPreviousPrice'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WHFragment.WantHoldItemView target = this.target;
        // Clearing target before nulling the fields makes a repeated unbind fail here, before it
        // touches any field.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgLogo = null;
        target.tvDate = null;
        target.tvStockName = null;
        target.tvPrice = null;
        target.tvPreviousPrice = null;

        super.unbind();
    }
}
