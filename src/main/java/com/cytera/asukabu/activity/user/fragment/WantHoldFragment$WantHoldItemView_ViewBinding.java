/*
 * Binds the views of one list row to WantHoldItemView fields and sends taps on the row container
 * to moveToStockScreen. It extends the base view-holder binding. The superclass constructor runs
 * first, and super.unbind runs last, after this class clears its own fields. The container view is
 * held only so that unbind can remove its click listener. unbind can succeed only once; a second
 * call throws IllegalStateException.
 */
package com.cytera.asukabu.activity.user.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseRecyclerAdapter$BaseViewHolder_ViewBinding;

public class WantHoldFragment$WantHoldItemView_ViewBinding extends BaseRecyclerAdapter$BaseViewHolder_ViewBinding {
  private WantHoldFragment.WantHoldItemView target;

  /**
   * Kept so that unbind can detach the click listener from the same view it was set on.
   */
  private View itemContainerView;

  public WantHoldFragment$WantHoldItemView_ViewBinding(final WantHoldFragment.WantHoldItemView target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.imgLogo = Utils.findRequiredViewAsType(source, R.id.img_logo, "field 'imgLogo'", ImageView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvStockName = Utils.findRequiredViewAsType(source, R.id.tv_stock_name, "field 'tvStockName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvPreviousPrice = Utils.findRequiredViewAsType(source, R.id.tv_previous_price, "field 'tvPreviousPrice'", TextView.class);
    // The container is looked up only for its click. No field on the target receives it.
    view = Utils.findRequiredView(source, R.id.item_container, "method 'moveToStockScreen'");
    itemContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moveToStockScreen();
      }
    });
  }

  @Override
  public void unbind() {
    WantHoldFragment.WantHoldItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgLogo = null;
    target.tvDate = null;
    target.tvStockName = null;
    target.tvPrice = null;
    target.tvPreviousPrice = null;

    itemContainerView.setOnClickListener(null);
    itemContainerView = null;

    // Runs after the subclass fields are cleared, the reverse of the constructor, which calls
    // super first.
    super.unbind();
  }
}
