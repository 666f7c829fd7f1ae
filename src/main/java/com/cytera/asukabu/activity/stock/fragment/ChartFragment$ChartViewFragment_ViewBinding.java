/*
 * Binds the line chart view of a ChartFragment.ChartViewFragment into its lineChart field and
 * clears that field on unbind, which throws if it is called a second time.
 */
package com.cytera.asukabu.activity.stock.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.github.mikephil.charting.charts.LineChart;

public class ChartFragment$ChartViewFragment_ViewBinding implements Unbinder {
  private ChartFragment.ChartViewFragment target;

  public ChartFragment$ChartViewFragment_ViewBinding(ChartFragment.ChartViewFragment target,
      View source) {
    this.target = target;

    // Fails at bind time if mp_line_chart is missing or is not a LineChart.
    target.lineChart = Utils.findRequiredViewAsType(source, R.id.mp_line_chart, "field 'lineChart'", LineChart.class);
  }

  @Override
  public void unbind() {
    ChartFragment.ChartViewFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.lineChart = null;
  }
}
