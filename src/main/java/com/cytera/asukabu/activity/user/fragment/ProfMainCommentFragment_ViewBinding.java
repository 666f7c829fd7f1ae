/*
 * Binds ProfMainCommentFragment's two count TextViews and its follow button, and sends debounced
 * button clicks to clickFollow. The button view is kept here as well as in the fragment field, so
 * unbind can remove its listener after clearing the fields.
 */
package com.cytera.asukabu.activity.user.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;

public class ProfMainCommentFragment_ViewBinding implements Unbinder {
  private ProfMainCommentFragment target;

  private View view2131296327;

  @UiThread
  public ProfMainCommentFragment_ViewBinding(final ProfMainCommentFragment target, View source) {
    this.target = target;

    View view;
    target.tvGoodComments = Utils.findRequiredViewAsType(source, R.id.tv_good_comments, "field 'tvGoodComments'", TextView.class);
    target.tvSumComments = Utils.findRequiredViewAsType(source, R.id.tv_sum_comments, "field 'tvSumComments'", TextView.class);
    // One lookup serves both the field and the click method; castView then checks that the view is
    // a TextView.
    view = Utils.findRequiredView(source, R.id.btn_follow, "field 'btnFollow' and method 'clickFollow'");
    target.btnFollow = Utils.castView(view, R.id.btn_follow, "field 'btnFollow'", TextView.class);
    view2131296327 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFollow();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfMainCommentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before anything else makes a repeated unbind throw at the guard above.
    this.target = null;

    target.tvGoodComments = null;
    target.tvSumComments = null;
    target.btnFollow = null;

    view2131296327.setOnClickListener(null);
    view2131296327 = null;
  }
}
