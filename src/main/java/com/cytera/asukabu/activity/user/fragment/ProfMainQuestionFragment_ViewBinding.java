/*
 * Connects ProfMainQuestionFragment to its layout. The constructor looks up the counter view and
 * stores it in the fragment's field. unbind clears that field and its own target reference.
 */
package com.cytera.asukabu.activity.user.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;

public class ProfMainQuestionFragment_ViewBinding implements Unbinder {
  private ProfMainQuestionFragment target;

  public ProfMainQuestionFragment_ViewBinding(ProfMainQuestionFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the layout lacks tv_num_question or if that view is not a
    // TextView. The quoted field name is used in that error message.
    target.tvNumQuestion = Utils.findRequiredViewAsType(source, R.id.tv_num_question, "field 'tvNumQuestion'", TextView.class);
  }

  @Override
  public void unbind() {
    ProfMainQuestionFragment target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNumQuestion = null;
  }
}
