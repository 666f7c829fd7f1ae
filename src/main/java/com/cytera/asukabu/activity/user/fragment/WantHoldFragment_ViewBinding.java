/*
 * Wires the want and hold buttons of WantHoldFragment to its fields and to clickWant and
 * clickHold. Each button is looked up once and stored both on the target and in this binding, so
 * unbind can later remove its click listener. unbind nulls the two fields and detaches both
 * listeners. Calling it a second time throws IllegalStateException.
 */
package com.cytera.asukabu.activity.user.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;

public class WantHoldFragment_ViewBinding implements Unbinder {
  private WantHoldFragment target;

  private View btnWantView;

  private View btnHoldView;

  public WantHoldFragment_ViewBinding(final WantHoldFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup: it throws if the layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.btn_want, "field 'btnWant' and method 'clickWant'");
    target.btnWant = view;
    btnWantView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWant();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_hold, "field 'btnHold' and method 'clickHold'");
    target.btnHold = view;
    btnHoldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHold();
      }
    });
  }

  @Override
  public void unbind() {
    WantHoldFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnWant = null;
    target.btnHold = null;

    // The listeners are removed from the stored views, because the target's fields were already
    // nulled just above.
    btnWantView.setOnClickListener(null);
    btnWantView = null;
    btnHoldView.setOnClickListener(null);
    btnHoldView = null;
  }
}
