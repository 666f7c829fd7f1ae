/*
 * Extends the base pager binding, so the super constructor binds the pager and tab strip before
 * this class binds the profile header onto ProfileSwipeFragment. It wires six clickable views
 * (avatar, settings, following, follower, follow and notice) to the fragment's handlers and keeps
 * each view in its own field. unbind clears the fragment's eleven fields, detaches the six
 * listeners, then calls super.unbind. A second unbind throws.
 */
package com.cytera.asukabu.activity.user.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.view.base.AbstractSwipeFragment_ViewBinding;

public class ProfileSwipeFragment_ViewBinding extends AbstractSwipeFragment_ViewBinding {
  private ProfileSwipeFragment target;

  /**
   * Each of these six fields keeps a clickable view alive after the fragment's matching field is
   * nulled, which lets unbind remove its listener.
   */
  private View viewImgAvatar;

  private View viewBtnSetting;

  private View viewTvMyFollowing;

  private View viewTvMyFollower;

  private View viewBtnFollow;

  private View viewBtnNotice;

  public ProfileSwipeFragment_ViewBinding(final ProfileSwipeFragment target, View source) {
    // Runs first, so vp and tabLayout are already set when the header views are bound below.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws, naming the field and method, if the layout has no img_avatar.
    // castView then checks that the view really is an ImageView.
    view = Utils.findRequiredView(source, R.id.img_avatar, "field 'imgAvatar' and method 'onClickAvatar'");
    target.imgAvatar = Utils.castView(view, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
    viewImgAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAvatar();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_setting, "field 'btnSetting' and method 'clickSetting'");
    // btnSetting is kept as a plain View, so this is the one clickable view without a cast.
    target.btnSetting = view;
    viewBtnSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSetting();
      }
    });
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUsername'", TextView.class);
    target.tvMyComment = Utils.findRequiredViewAsType(source, R.id.tv_my_comment, "field 'tvMyComment'", TextView.class);
    target.tvMyLike = Utils.findRequiredViewAsType(source, R.id.tv_my_like, "field 'tvMyLike'", TextView.class);
    // Following and follower share onClickOpenFollowPage; the tapped view p0 is passed on so the
    // handler can tell the two apart.
    view = Utils.findRequiredView(source, R.id.tv_my_following, "field 'tvMyFollowing' and method 'onClickOpenFollowPage'");
    target.tvMyFollowing = Utils.castView(view, R.id.tv_my_following, "field 'tvMyFollowing'", TextView.class);
    viewTvMyFollowing = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOpenFollowPage(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_follower, "field 'tvMyFollower' and method 'onClickOpenFollowPage'");
    target.tvMyFollower = Utils.castView(view, R.id.tv_my_follower, "field 'tvMyFollower'", TextView.class);
    viewTvMyFollower = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOpenFollowPage(p0);
      }
    });
    target.tvAbout = Utils.findRequiredViewAsType(source, R.id.tv_about, "field 'tvAbout'", TextView.class);
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tvLevel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_follow, "field 'btnFollow' and method 'onClickFollow'");
    target.btnFollow = Utils.castView(view, R.id.btn_follow, "field 'btnFollow'", TextView.class);
    viewBtnFollow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFollow();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNotice, "field 'btnNotice' and method 'onClickNotice'");
    target.btnNotice = Utils.castView(view, R.id.btnNotice, "field 'btnNotice'", TextView.class);
    viewBtnNotice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNotice();
      }
    });
  }

  @Override
  public void unbind() {
    ProfileSwipeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target right after the check makes any repeated unbind fail at that check.
    this.target = null;

    target.imgAvatar = null;
    target.btnSetting = null;
    target.tvUsername = null;
    target.tvMyComment = null;
    target.tvMyLike = null;
    target.tvMyFollowing = null;
    target.tvMyFollower = null;
    target.tvAbout = null;
    target.tvLevel = null;
    target.btnFollow = null;
    target.btnNotice = null;

    // The listeners are removed through the views held here, because the fragment's fields were
    // already nulled above.
    viewImgAvatar.setOnClickListener(null);
    viewImgAvatar = null;
    viewBtnSetting.setOnClickListener(null);
    viewBtnSetting = null;
    viewTvMyFollowing.setOnClickListener(null);
    viewTvMyFollowing = null;
    viewTvMyFollower.setOnClickListener(null);
    viewTvMyFollower = null;
    viewBtnFollow.setOnClickListener(null);
    viewBtnFollow = null;
    viewBtnNotice.setOnClickListener(null);
    viewBtnNotice = null;

    // Runs last, after this class's fields are cleared; the base then nulls vp and tabLayout.
    super.unbind();
  }
}
