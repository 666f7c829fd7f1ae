/*
 * Connects ProfMainThreadCommentsFragment to its layout. The constructor finds the goods and sum
 * counters and assigns them to the fragment's fields. unbind nulls both fields and its own target
 * reference, and a second unbind throws an IllegalStateException.
 */
package com.cytera.asukabu.activity.user.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;

public class ProfMainThreadCommentsFragment_ViewBinding implements Unbinder {
  private ProfMainThreadCommentsFragment target;

  public ProfMainThreadCommentsFragment_ViewBinding(ProfMainThreadCommentsFragment target,
      View source) {
    this.target = target;

    // Each lookup fails if its id is missing from the layout or is not a TextView. The quoted
    // field name appears in that error.
    target.tvGoodComments = Utils.findRequiredViewAsType(source, R.id.tv_good_comments, "field 'tvGoodComments'", TextView.class);
    target.tvSumComments = Utils.findRequiredViewAsType(source, R.id.tv_sum_comments, "field 'tvSumComments'", TextView.class);
  }

  @Override
  public void unbind() {
    ProfMainThreadCommentsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGoodComments = null;
    target.tvSumComments = null;
  }
}
