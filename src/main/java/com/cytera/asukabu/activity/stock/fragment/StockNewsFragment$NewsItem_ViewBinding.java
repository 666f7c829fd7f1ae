/*
 * Binds a news row's title, source and date text views into a StockNewsFragment.NewsItem and sends
 * title taps to its moveToDetail method through a debouncing listener. The constructor fills the
 * holder's fields after the base holder binding has run. unbind clears those fields, detaches the
 * listener and then passes on to the base unbind.
 */
package com.cytera.asukabu.activity.stock.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseRecyclerAdapter$BaseViewHolder_ViewBinding;

public class StockNewsFragment$NewsItem_ViewBinding extends BaseRecyclerAdapter$BaseViewHolder_ViewBinding {
  private StockNewsFragment.NewsItem target;

  private View titleView;

  public StockNewsFragment$NewsItem_ViewBinding(final StockNewsFragment.NewsItem target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'moveToDetail'");
    target.tvTitle = Utils.castView(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The title view is also kept in its own field because unbind nulls the holder's tvTitle first
    // and still has to remove this listener afterwards.
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moveToDetail();
      }
    });
    target.tvSource = Utils.findRequiredViewAsType(source, R.id.tv_source, "field 'tvSource'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
  }

  @Override
  public void unbind() {
    StockNewsFragment.NewsItem target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvSource = null;
    target.tvDate = null;

    titleView.setOnClickListener(null);
    titleView = null;

    super.unbind();
  }
}
