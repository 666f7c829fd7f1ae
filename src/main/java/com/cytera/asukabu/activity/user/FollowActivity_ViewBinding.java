/*
 * Binds FollowActivity's view pager and its followers, followings and search buttons, and sends
 * taps on the three buttons to clickFollower, clickFollowing and clickSearch through debouncing
 * listeners. After the base activity binding runs, each button view is stored both in the activity
 * and in a field of this binding. unbind nulls the activity's fields, detaches the three listeners
 * and then calls the base unbind.
 */
package com.cytera.asukabu.activity.user;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity_ViewBinding;

public class FollowActivity_ViewBinding extends BaseActivity_ViewBinding {
  private FollowActivity target;

  /**
   * These separate references let unbind remove the listeners after the activity's matching fields
   * have already been nulled.
   */
  private View followersView;

  private View followingsView;

  private View searchView;

  public FollowActivity_ViewBinding(final FollowActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mainViewpaper = Utils.findRequiredViewAsType(source, R.id.main_viewpaper, "field 'mainViewpaper'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.btn_followers, "field 'btnFollowers' and method 'clickFollower'");
    target.btnFollowers = view;
    followersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFollower();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_followings, "field 'btnFollowings' and method 'clickFollowing'");
    target.btnFollowings = view;
    followingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFollowing();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_search, "field 'btnSearch' and method 'clickSearch'");
    target.btnSearch = view;
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSearch();
      }
    });
  }

  @Override
  public void unbind() {
    FollowActivity target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainViewpaper = null;
    target.btnFollowers = null;
    target.btnFollowings = null;
    target.btnSearch = null;

    followersView.setOnClickListener(null);
    followersView = null;
    followingsView.setOnClickListener(null);
    followingsView = null;
    searchView.setOnClickListener(null);
    searchView = null;

    super.unbind();
  }
}
