/*
 * Connects ChartFragment's price texts and click targets to a view hierarchy. Three price texts
 * are field-only. The date selector is both a field and a click target. Three chart-type texts are
 * stored as fields and all send their clicks to onClickType with the clicked view. ll_ispeed only
 * calls clickISpeed. Each click target is also kept here so unbind can remove its listener after
 * nulling the fragment's fields.
 */
package com.cytera.asukabu.activity.stock.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;

public class ChartFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value means the bindings were already released.
   */
  private ChartFragment target;

  /**
   * This field and the four below hold the clicked views, kept only so unbind can detach their
   * listeners.
   */
  private View viewIspeed;

  private View viewDateSelection;

  private View viewChartTopix;

  private View viewChartMain;

  private View viewChartCurrency;

  public ChartFragment_ViewBinding(final ChartFragment target, View source) {
    this.target = target;

    View view;
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvPrevPercent = Utils.findRequiredViewAsType(source, R.id.tv_previous_percent, "field 'tvPrevPercent'", TextView.class);
    target.tvPrevPrice = Utils.findRequiredViewAsType(source, R.id.tv_previous_price, "field 'tvPrevPrice'", TextView.class);
    // If tv_date_selection is missing or is not a TextView, Utils fails with this description.
    view = Utils.findRequiredView(source, R.id.tv_date_selection, "field 'tvDateSelection' and method 'onClickDateSelection'");
    target.tvDateSelection = Utils.castView(view, R.id.tv_date_selection, "field 'tvDateSelection'", TextView.class);
    viewDateSelection = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on to the handler.
        target.onClickDateSelection(p0);
      }
    });
    // The TOPIX, main and currency texts share onClickType; because each listener passes its own
    // view, the handler receives the view that was tapped.
    view = Utils.findRequiredView(source, R.id.tv_chart_topix, "field 'tvTopix' and method 'onClickType'");
    target.tvTopix = Utils.castView(view, R.id.tv_chart_topix, "field 'tvTopix'", TextView.class);
    viewChartTopix = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickType(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_chart_main, "field 'tvMain' and method 'onClickType'");
    target.tvMain = Utils.castView(view, R.id.tv_chart_main, "field 'tvMain'", TextView.class);
    viewChartMain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickType(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_chart_currency, "field 'tvCurrency' and method 'onClickType'");
    target.tvCurrency = Utils.castView(view, R.id.tv_chart_currency, "field 'tvCurrency'", TextView.class);
    viewChartCurrency = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickType(p0);
      }
    });
    // ll_ispeed gets no fragment field, only a listener that calls clickISpeed without arguments.
    view = Utils.findRequiredView(source, R.id.ll_ispeed, "method 'clickISpeed'");
    viewIspeed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickISpeed();
      }
    });
  }

  @Override
  public void unbind() {
    ChartFragment target = this.target;
    // A repeated unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so any later unbind fails at the check above.
    this.target = null;

    target.tvPrice = null;
    target.tvPrevPercent = null;
    target.tvPrevPrice = null;
    target.tvDateSelection = null;
    target.tvTopix = null;
    target.tvMain = null;
    target.tvCurrency = null;

    // Clearing the listeners drops the anonymous classes holding the fragment before the stored
    // views are released.
    viewDateSelection.setOnClickListener(null);
    viewDateSelection = null;
    viewChartTopix.setOnClickListener(null);
    viewChartTopix = null;
    viewChartMain.setOnClickListener(null);
    viewChartMain = null;
    viewChartCurrency.setOnClickListener(null);
    viewChartCurrency = null;
    viewIspeed.setOnClickListener(null);
    viewIspeed = null;
  }
}
