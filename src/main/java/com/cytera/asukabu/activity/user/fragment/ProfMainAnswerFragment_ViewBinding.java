/*
 * Binds ProfMainAnswerFragment's two count TextViews from the inflated view and nulls them again
 * on unbind; there are no click listeners to attach.
 */
package com.cytera.asukabu.activity.user.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;

public class ProfMainAnswerFragment_ViewBinding implements Unbinder {
  private ProfMainAnswerFragment target;

  @UiThread
  public ProfMainAnswerFragment_ViewBinding(ProfMainAnswerFragment target, View source) {
    this.target = target;

    target.tvNumAnswer = Utils.findRequiredViewAsType(source, R.id.tv_num_answer, "field 'tvNumAnswer'", TextView.class);
    target.tvNumNices = Utils.findRequiredViewAsType(source, R.id.tv_num_nice, "field 'tvNumNices'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfMainAnswerFragment target = this.target;
    // Because the first call nulled target, calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNumAnswer = null;
    target.tvNumNices = null;
  }
}
