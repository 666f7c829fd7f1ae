/*
 * Binds CommentActivity's stock-name TextView by id on construction and clears it in unbind,
 * alongside the base activity bindings.
 */
package com.cytera.asukabu.activity.stock;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity_ViewBinding;

public class CommentActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CommentActivity target;

  public CommentActivity_ViewBinding(CommentActivity target, View source) {
    super(target, source);

    this.target = target;

    target.tvStockName = Utils.findRequiredViewAsType(source, R.id.tv_stock_name, "field 'tvStockName'", TextView.class);
  }

  @Override
  public void unbind() {
    CommentActivity target = this.target;
    // Calling unbind twice throws, as target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStockName = null;

    super.unbind();
  }
}
