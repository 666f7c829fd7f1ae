/*
 * Binds ProfileActivity's banner image both as the ivBanner field and as the click target for
 * onClickBanner, with a debouncing listener against repeated taps. unbind clears the field and the
 * listener and throws if it is called twice.
 */
package com.cytera.asukabu.activity.user;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseTopActivity_ViewBinding;

public class ProfileActivity_ViewBinding extends BaseTopActivity_ViewBinding {
  private ProfileActivity target;

  private View viewBanner;

  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A single lookup serves both the field and the click; castView then checks that the view is
    // an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_banner, "field 'ivBanner' and method 'onClickBanner'");
    target.ivBanner = Utils.castView(view, R.id.iv_banner, "field 'ivBanner'", ImageView.class);
    viewBanner = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBanner();
      }
    });
  }

  @Override
  public void unbind() {
    ProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBanner = null;

    // Removing the listener drops its reference to the activity.
    viewBanner.setOnClickListener(null);
    viewBanner = null;

    super.unbind();
  }
}
