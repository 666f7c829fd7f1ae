/*
 * Butter Knife binding that assigns the required ln_main LinearLayout to RankingFragment's lnMain
 * field and sets it back to null on unbind. Unbinding twice throws IllegalStateException, because
 * the stored target is cleared the first time.
 */
package com.cytera.asukabu.activity.user.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;

public class RankingFragment_ViewBinding implements Unbinder {
  private RankingFragment target;

  public RankingFragment_ViewBinding(RankingFragment target, View source) {
    this.target = target;

    target.lnMain = Utils.findRequiredViewAsType(source, R.id.ln_main, "field 'lnMain'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RankingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lnMain = null;
  }
}
