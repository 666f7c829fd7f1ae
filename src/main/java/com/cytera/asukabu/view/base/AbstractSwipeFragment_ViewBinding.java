/*
 * Finds view_pager and tab_layout in the source view and stores them in AbstractSwipeFragment's vp
 * and tabLayout; it throws if either is missing or of another type. Subclass bindings call this
 * constructor first and this unbind last. unbind nulls both fields and throws if called twice.
 */
package com.cytera.asukabu.view.base;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;

public class AbstractSwipeFragment_ViewBinding implements Unbinder {
  private AbstractSwipeFragment target;

  public AbstractSwipeFragment_ViewBinding(AbstractSwipeFragment target, View source) {
    this.target = target;

    target.vp = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'vp'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    AbstractSwipeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vp = null;
    target.tabLayout = null;
  }
}
