/*
 * Binds a grid cell's image to AvatarItem.imgAvatar and makes a tap on it call selectAvatar. The
 * tap goes through ButterKnife's debouncing click listener, which drops rapid repeat taps. unbind
 * nulls the field and removes the listener, and a second call throws. Unlike the activity
 * bindings, this class has no superclass whose bindings also need clearing.
 */
package com.cytera.asukabu.activity.setting;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;

public class ProfileImageSettingActivity$AvatarItem_ViewBinding implements Unbinder {
  private ProfileImageSettingActivity.AvatarItem target;

  private View viewImgAvatar;

  public ProfileImageSettingActivity$AvatarItem_ViewBinding(final ProfileImageSettingActivity.AvatarItem target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_avatar, "field 'imgAvatar' and method 'selectAvatar'");
    target.imgAvatar = Utils.castView(view, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
    viewImgAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectAvatar();
      }
    });
  }

  @Override
  public void unbind() {
    ProfileImageSettingActivity.AvatarItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgAvatar = null;

    viewImgAvatar.setOnClickListener(null);
    viewImgAvatar = null;
  }
}
