/*
 * Binds TutorialActivity's pager, page indicator and end button from its layout, and sends clicks
 * on the end button to goToEnd. unbind clears those fields and the click listener, and it may run
 * only once.
 */
package com.cytera.asukabu.activity.setting;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity_ViewBinding;
import com.viewpagerindicator.CirclePageIndicator;

public class TutorialActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TutorialActivity target;

  private View btnEndView;

  public TutorialActivity_ViewBinding(TutorialActivity target, View source) {
    super(target, source);
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.main_viewpaper, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.btn_end, "field 'btnEnd' and method 'goToEnd'");
    // castView checks that the button view is a TextView before it is stored in the field.
    target.btnEnd = Utils.castView(view, R.id.btn_end, "field 'btnEnd'", TextView.class);
    btnEndView = view;
    // The debouncing listener drops repeated clicks arriving in the same frame, so goToEnd cannot
    // run twice from one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToEnd();
      }
    });
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator_view, "field 'indicator'", CirclePageIndicator.class);
  }

  @Override
  public void unbind() {
    TutorialActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.btnEnd = null;
    target.indicator = null;

    // The listener is detached so that the view no longer calls into the unbound activity.
    btnEndView.setOnClickListener(null);
    btnEndView = null;

    super.unbind();
  }
}
