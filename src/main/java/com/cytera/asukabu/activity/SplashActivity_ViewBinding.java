/*
 * Links SplashActivity's logo field to the required view with id logo in the source, on top of the
 * parent binding; unbind nulls the field, refuses a second call with IllegalStateException, then
 * unbinds the parent.
 */
package com.cytera.asukabu.activity;

import android.view.View;

import butterknife.internal.Utils;

import com.cytera.asukabu.R;

public class SplashActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    super(target, source);

    this.target = target;

    target.logo = Utils.findRequiredView(source, R.id.logo, "field 'logo'");
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logo = null;

    super.unbind();
  }
}
