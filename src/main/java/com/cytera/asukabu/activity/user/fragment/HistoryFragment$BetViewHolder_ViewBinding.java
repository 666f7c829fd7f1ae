/*
 * Connects a HistoryFragment.BetViewHolder to its row layout. After the base binding runs, each
 * annotated field is looked up by id and assigned, and a debounced listener on item_container
 * forwards taps to clickItem. unbind clears the fields, detaches the listener and then calls the
 * base unbind, in the reverse order of the constructor.
 */
package com.cytera.asukabu.activity.user.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseRecyclerAdapter$BaseViewHolder_ViewBinding;

public class HistoryFragment$BetViewHolder_ViewBinding extends BaseRecyclerAdapter$BaseViewHolder_ViewBinding {
  private HistoryFragment.BetViewHolder target;

  private View clickItemView;

  public HistoryFragment$BetViewHolder_ViewBinding(final HistoryFragment.BetViewHolder target, View source) {
    super(target, source);
    this.target = target;

    // A lookup throws an exception naming the field if its id is absent or its view has another
    // type, so the row layout must keep all six field ids plus item_container.
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvStockName = Utils.findRequiredViewAsType(source, R.id.tv_stock_name, "field 'tvStockName'", TextView.class);
    target.imgResult = Utils.findRequiredViewAsType(source, R.id.img_result, "field 'imgResult'", ImageView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    target.imgBet = Utils.findRequiredViewAsType(source, R.id.img_bet, "field 'imgBet'", ImageView.class);
    target.tvLabelMyBet = Utils.findRequiredViewAsType(source, R.id.tv_label_my_bet, "field 'tvLabelMyBet'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.item_container, "method 'clickItem'");
    clickItemView = view;
    // The debouncing listener ignores a repeat tap that arrives before the previous one has been
    // handled, so a quick double tap calls clickItem once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickItem();
      }
    });
  }

  @Override
  public void unbind() {
    HistoryFragment.BetViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDate = null;
    target.tvStockName = null;
    target.imgResult = null;
    target.ivArrow = null;
    target.imgBet = null;
    target.tvLabelMyBet = null;

    clickItemView.setOnClickListener(null);
    clickItemView = null;

    super.unbind();
  }
}
