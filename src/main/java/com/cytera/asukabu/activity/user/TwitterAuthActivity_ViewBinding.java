/*
 * Connects TwitterAuthActivity's login button field to its view and clears the field again in
 * unbind. No listeners are attached here, because the activity sets the button's callback itself
 * in onCreate.
 */
package com.cytera.asukabu.activity.user;

import android.view.View;

import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity_ViewBinding;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

public class TwitterAuthActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TwitterAuthActivity target;

  public TwitterAuthActivity_ViewBinding(TwitterAuthActivity target, View source) {
    super(target, source);

    this.target = target;

    // The lookup and the cast are done in one call, and it throws if the layout has no view with
    // this id.
    target.loginButton = Utils.findRequiredViewAsType(source, R.id.twitter_login_button, "field 'loginButton'", TwitterLoginButton.class);
  }

  @Override
  public void unbind() {
    TwitterAuthActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes a second unbind call throw.
    this.target = null;

    target.loginButton = null;

    super.unbind();
  }
}
