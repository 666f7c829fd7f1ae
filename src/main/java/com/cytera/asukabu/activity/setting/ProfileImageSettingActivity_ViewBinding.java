/*
 * Binds the avatar RecyclerView field and sends taps on the gallery and cancel buttons to
 * openGallery and cancel through debouncing click listeners. The buttons have no fields on the
 * activity, so their views are kept here only so that unbind can remove the listeners. unbind
 * nulls rvAvatars, detaches both listeners, and then clears the superclass bindings. Calling it
 * twice throws IllegalStateException.
 */
package com.cytera.asukabu.activity.setting;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity_ViewBinding;

public class ProfileImageSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ProfileImageSettingActivity target;

  private View viewBtnGallery;

  private View viewBtnCancel;

  public ProfileImageSettingActivity_ViewBinding(final ProfileImageSettingActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.rvAvatars = Utils.findRequiredViewAsType(source, R.id.rv_avatar, "field 'rvAvatars'", RecyclerView.class);
    // Throws if the layout lacks btn_gallery; the description names the bound method for that
    // error message.
    view = Utils.findRequiredView(source, R.id.btn_gallery, "method 'openGallery'");
    viewBtnGallery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openGallery();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'cancel'");
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
  }

  @Override
  public void unbind() {
    ProfileImageSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAvatars = null;

    viewBtnGallery.setOnClickListener(null);
    viewBtnGallery = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;

    super.unbind();
  }
}
