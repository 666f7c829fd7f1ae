/*
 * Connects PagesActivity to its layout by assigning the R.id.pager ViewPager to viewPager, after
 * the base class binds its own views; unbind clears the field and then lets the base class clean
 * up.
 */
package com.cytera.asukabu.activity.akschool;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity_ViewBinding;

public class PagesActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PagesActivity target;

  public PagesActivity_ViewBinding(PagesActivity target, View source) {
    super(target, source);
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    PagesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;

    // Runs after this class has cleared its own field, so cleanup goes from subclass to base
    // class.
    super.unbind();
  }
}
