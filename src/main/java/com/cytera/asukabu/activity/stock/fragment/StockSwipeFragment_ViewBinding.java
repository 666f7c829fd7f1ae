/*
 * Adds the stock-name text view to the binding that AbstractSwipeFragment_ViewBinding already
 * performs for a StockSwipeFragment. When binding, the parent runs first. On unbind, this class
 * nulls its own field and then calls the parent, which does its own cleanup.
 */
package com.cytera.asukabu.activity.stock.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.view.base.AbstractSwipeFragment_ViewBinding;

public class StockSwipeFragment_ViewBinding extends AbstractSwipeFragment_ViewBinding {
  private StockSwipeFragment target;

  public StockSwipeFragment_ViewBinding(StockSwipeFragment target, View source) {
    super(target, source);

    this.target = target;

    target.tvStockName = Utils.findRequiredViewAsType(source, R.id.tv_stock_name, "field 'tvStockName'", TextView.class);
  }

  @Override
  public void unbind() {
    StockSwipeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStockName = null;

    super.unbind();
  }
}
