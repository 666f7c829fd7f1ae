/*
 * Binds a winner row's container and title for WinnerViewHolder, and sends clicks on the container
 * to clickItem. unbind clears the fields and the listener, then calls the base view holder's
 * unbind; it throws if called twice.
 */
package com.cytera.asukabu.activity.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseRecyclerAdapter$BaseViewHolder_ViewBinding;

public class WinnersActivity$WinnerViewHolder_ViewBinding extends BaseRecyclerAdapter$BaseViewHolder_ViewBinding {
  private WinnersActivity.WinnerViewHolder target;

  private View itemContainerView;

  public WinnersActivity$WinnerViewHolder_ViewBinding(final WinnersActivity.WinnerViewHolder target,
      View source) {
    super(target, source);
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.item_container, "field 'itemContainer' and method 'clickItem'");
    target.itemContainer = view;
    itemContainerView = view;
    // The debouncing listener ignores repeated clicks in the same frame, so one tap fetches the
    // detail only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickItem();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    WinnersActivity.WinnerViewHolder target = this.target;
    // A null target means this binding was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemContainer = null;
    target.tvTitle = null;

    itemContainerView.setOnClickListener(null);
    itemContainerView = null;

    // The base class's bindings are released after this class's own.
    super.unbind();
  }
}
