/*
 * Binds ProfileAvatarActivity's full-size image as mIvFull and makes a tap on it call
 * onClickProofClose through a debouncing listener. unbind clears the field and the listener in
 * turn before the base class releases its own bindings.
 */
package com.cytera.asukabu.activity.user;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity_ViewBinding;

public class ProfileAvatarActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ProfileAvatarActivity target;

  private View viewAvatarFull;

  public ProfileAvatarActivity_ViewBinding(final ProfileAvatarActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The same view is both field and click target, so one lookup is cast to ImageView and also
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.iv_profile_avatar_full, "field 'mIvFull' and method 'onClickProofClose'");
    target.mIvFull = Utils.castView(view, R.id.iv_profile_avatar_full, "field 'mIvFull'", ImageView.class);
    viewAvatarFull = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickProofClose();
      }
    });
  }

  @Override
  public void unbind() {
    ProfileAvatarActivity target = this.target;
    // A second unbind throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvFull = null;

    // Removing the listener drops its reference to the activity.
    viewAvatarFull.setOnClickListener(null);
    viewAvatarFull = null;

    super.unbind();
  }
}
