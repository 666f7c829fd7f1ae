/*
 * Connects a BetFragment to its inflated layout. The constructor looks up each view by id in
 * source and stores it in the fragment's fields. It also wires the up, down and buy-stock buttons
 * to the fragment's click methods through debouncing listeners. unbind reverses this by clearing
 * the fragment's fields and the button listeners, and it may run only once per binding.
 */
package com.cytera.asukabu.activity.stock.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.view.CircleGraphView;
import com.cytera.asukabu.view.CountDownView;

public class BetFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null target marks the binding as already cleared.
   */
  private BetFragment target;

  /**
   * The three button views are kept here, apart from the fragment's fields, so unbind can remove
   * their listeners even for the buy-stock button, which has no field in the fragment.
   */
  private View viewBtnDown;

  private View viewBtnBuyStock;

  private View viewBtnUp;

  public BetFragment_ViewBinding(final BetFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: a missing id or a wrong view type fails here, and the quoted text
    // names the field in that failure.
    target.mFlBet = Utils.findRequiredViewAsType(source, R.id.fl_bet, "field 'mFlBet'", FrameLayout.class);
    target.mRlBet = Utils.findRequiredViewAsType(source, R.id.rl_bet, "field 'mRlBet'", RelativeLayout.class);
    target.mRlChart = Utils.findRequiredViewAsType(source, R.id.rl_chart, "field 'mRlChart'", RelativeLayout.class);
    target.countDownViewer = Utils.findRequiredViewAsType(source, R.id.count_down_view, "field 'countDownViewer'", CountDownView.class);
    target.circleGraphView = Utils.findRequiredViewAsType(source, R.id.graph_chart, "field 'circleGraphView'", CircleGraphView.class);
    target.tvPercentDown = Utils.findRequiredViewAsType(source, R.id.tv_percent_down, "field 'tvPercentDown'", TextView.class);
    target.tvPercentUp = Utils.findRequiredViewAsType(source, R.id.tv_percent_up, "field 'tvPercentUp'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvCurrentDate = Utils.findRequiredViewAsType(source, R.id.tv_current_date, "field 'tvCurrentDate'", TextView.class);
    target.tvPrevInfo = Utils.findRequiredViewAsType(source, R.id.tv_previous_info, "field 'tvPrevInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_up, "field 'btnUp' and method 'clickBetUp'");
    target.btnUp = view;
    viewBtnUp = view;
    // The debouncing listener swallows rapid repeat taps, so a quick double tap calls clickBetUp
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBetUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_down, "field 'btnDown' and method 'clickBetDown'");
    target.btnDown = view;
    viewBtnDown = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBetDown();
      }
    });
    target.tvNumberBets = Utils.findRequiredViewAsType(source, R.id.tv_number_bets, "field 'tvNumberBets'", TextView.class);
    // This button is bound only to a method, so the fragment gets no field for it, and its handler
    // receives the clicked view.
    view = Utils.findRequiredView(source, R.id.btn_buy_stock, "method 'clickBuyStock'");
    viewBtnBuyStock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBuyStock(v);
      }
    });
  }

  @Override
  public void unbind() {
    BetFragment target = this.target;
    // A second unbind throws instead of running twice.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mFlBet = null;
    target.mRlBet = null;
    target.mRlChart = null;
    target.countDownViewer = null;
    target.circleGraphView = null;
    target.tvPercentDown = null;
    target.tvPercentUp = null;
    target.tvPrice = null;
    target.tvCurrentDate = null;
    target.tvPrevInfo = null;
    target.btnUp = null;
    target.btnDown = null;
    target.tvNumberBets = null;

    // Removing the listeners drops the buttons' references to the anonymous listeners, which
    // capture the fragment.
    viewBtnUp.setOnClickListener(null);
    viewBtnUp = null;
    viewBtnDown.setOnClickListener(null);
    viewBtnDown = null;
    viewBtnBuyStock.setOnClickListener(null);
    viewBtnBuyStock = null;
  }
}
