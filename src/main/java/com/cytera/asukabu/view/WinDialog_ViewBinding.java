/*
 * Binds the eleven views of WinDialog's layout into its fields and sends clicks on the confirm and
 * close texts to onClickConfirm and onClickClose. The constructor runs after inflation, from
 * ButterKnife.bind in onCreateView. Each lookup is required, so a layout that lacks any of these
 * ids fails at bind time. unbind clears every field, detaches both listeners and may be called
 * only once.
 */
package com.cytera.asukabu.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;

public class WinDialog_ViewBinding implements Unbinder {
  private WinDialog target;

  /**
   * The confirm and close views are kept apart from the target's fields, since unbind nulls those
   * fields before it detaches the listeners.
   */
  private View viewConfirm;

  private View viewClose;

  public WinDialog_ViewBinding(WinDialog target, View source) {
    this.target = target;

    View view;
    target.layoutWin = Utils.findRequiredViewAsType(source, R.id.rl_win, "field 'layoutWin'", RelativeLayout.class);
    target.flCustomContent = Utils.findRequiredViewAsType(source, R.id.flCustomContent, "field 'flCustomContent'", FrameLayout.class);
    target.layoutBody = Utils.findRequiredViewAsType(source, R.id.ll_body, "field 'layoutBody'", LinearLayout.class);
    target.layoutHeader = Utils.findRequiredViewAsType(source, R.id.ll_header, "field 'layoutHeader'", LinearLayout.class);
    target.ivWinStreak = Utils.findRequiredViewAsType(source, R.id.iv_win_streak, "field 'ivWinStreak'", ImageView.class);
    target.ivFullWidthImage = Utils.findRequiredViewAsType(source, R.id.iv_full_width_image, "field 'ivFullWidthImage'", ImageView.class);
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tvHeaderTitle, "field 'tvHeaderTitle'", TextView.class);
    target.tvCongrats = Utils.findRequiredViewAsType(source, R.id.tv_congrats, "field 'tvCongrats'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_win_content, "field 'tvContent'", TextView.class);
    // Looked up once as a plain View for the listener, then cast to TextView for the field. A view
    // with this id that is not a TextView fails in castView.
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onClickConfirm'");
    target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Debounced, so a double tap does not run the confirm listener and dismiss twice.
        target.onClickConfirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_close, "field 'tvClose' and method 'onClickClose'");
    target.tvClose = Utils.castView(view, R.id.tv_close, "field 'tvClose'", TextView.class);
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickClose();
      }
    });
  }

  @Override
  public void unbind() {
    WinDialog target = this.target;
    // A second unbind finds target null and throws instead of touching the cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutWin = null;
    target.flCustomContent = null;
    target.layoutBody = null;
    target.layoutHeader = null;
    target.ivWinStreak = null;
    target.ivFullWidthImage = null;
    target.tvHeaderTitle = null;
    target.tvCongrats = null;
    target.tvContent = null;
    target.tvConfirm = null;
    target.tvClose = null;

    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
