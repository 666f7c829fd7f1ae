/*
 * Binds WeekendDialog's date, logo and name views from the source view and routes clicks on both
 * answer buttons to clickAnswer with the clicked view, which tells them apart by id. unbind clears
 * the fields and detaches both listeners, and it throws if called a second time.
 */
package com.cytera.asukabu.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;

public class WeekendDialog_ViewBinding implements Unbinder {
  private WeekendDialog target;

  private View viewBtnDown;

  private View viewBtnUp;

  public WeekendDialog_ViewBinding(WeekendDialog target, View source) {
    this.target = target;

    View view;
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.imgLogo = Utils.findRequiredViewAsType(source, R.id.img_logo, "field 'imgLogo'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    // A required lookup, so a layout without btn_down fails here, with an error naming
    // clickAnswer, rather than later.
    view = Utils.findRequiredView(source, R.id.btn_down, "method 'clickAnswer'");
    viewBtnDown = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passing v lets one handler serve both buttons, and the debounced listener drops rapid
        // repeat clicks.
        target.clickAnswer(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_up, "method 'clickAnswer'");
    viewBtnUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAnswer(v);
      }
    });
  }

  @Override
  public void unbind() {
    WeekendDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDate = null;
    target.imgLogo = null;
    target.tvName = null;

    viewBtnDown.setOnClickListener(null);
    viewBtnDown = null;
    viewBtnUp.setOnClickListener(null);
    viewBtnUp = null;
  }
}
