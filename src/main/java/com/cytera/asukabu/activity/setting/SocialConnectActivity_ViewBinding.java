/*
 * Connects SocialConnectActivity to its layout. The constructor finds each required view in
 * source, stores it in the activity's field, and adds click and checked-change listeners that call
 * the activity's handlers. unbind undoes all of this in the opposite direction, and it may run
 * only once.
 */
package com.cytera.asukabu.activity.setting;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity_ViewBinding;

public class SocialConnectActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Stays non-null until unbind, which uses null to detect a second call.
   */
  private SocialConnectActivity target;

  /**
   * The views with listeners are kept here so that unbind can detach them after it has nulled the
   * activity's fields.
   */
  private View fbConnectView;
  private View twtConnectView;
  private View commentToggleView;

  public SocialConnectActivity_ViewBinding(SocialConnectActivity target, View source) {
    super(target, source);
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent; the description names the field and method
    // for that error message.
    view = Utils.findRequiredView(source, R.id.btn_fb_connect, "field 'btnFbConnect' and method 'connectFacebook'");
    target.btnFbConnect = view;
    fbConnectView = view;
    // ButterKnife's debouncing listener ignores further clicks that arrive in the same frame, so a
    // double tap starts only one login.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.connectFacebook();
      }
    });
    target.tvFbName = Utils.findRequiredViewAsType(source, R.id.tv_fb_name, "field 'tvFbName'", TextView.class);
    target.tvFbinfo = Utils.findRequiredViewAsType(source, R.id.tv_fb_info, "field 'tvFbinfo'", TextView.class);
    target.tvFb = Utils.findRequiredViewAsType(source, R.id.tv_fb, "field 'tvFb'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_twt_connect, "field 'btnTwtConnect' and method 'connectTwitter'");
    target.btnTwtConnect = view;
    twtConnectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.connectTwitter();
      }
    });
    view = Utils.findRequiredView(source, R.id.tgl_twt_comment, "field 'tglTwtComment' and method 'tglTwtCommentChanged'");
    // castView checks that the view really is a CompoundButton before it is stored.
    target.tglTwtComment = Utils.castView(view, R.id.tgl_twt_comment, "field 'tglTwtComment'", CompoundButton.class);
    commentToggleView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.tglTwtCommentChanged(p0, p1);
      }
    });
    target.tvTwtName = Utils.findRequiredViewAsType(source, R.id.tv_twt_name, "field 'tvTwtName'", TextView.class);
    target.tvTwt = Utils.findRequiredViewAsType(source, R.id.tv_twt, "field 'tvTwt'", TextView.class);
    target.tvTwtInfo = Utils.findRequiredViewAsType(source, R.id.tv_twt_info, "field 'tvTwtInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    SocialConnectActivity target = this.target;
    // A second unbind throws, because target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnFbConnect = null;
    target.tvFbName = null;
    target.tvFbinfo = null;
    target.tvFb = null;
    target.btnTwtConnect = null;
    target.tglTwtComment = null;
    target.tvTwtName = null;
    target.tvTwt = null;
    target.tvTwtInfo = null;

    // Detaching the listeners stops the views from calling into an activity whose fields are now
    // null.
    fbConnectView.setOnClickListener(null);
    fbConnectView = null;
    twtConnectView.setOnClickListener(null);
    twtConnectView = null;
    ((CompoundButton) commentToggleView).setOnCheckedChangeListener(null);
    commentToggleView = null;

    // Base bindings are cleared last, after this class's own fields.
    super.unbind();
  }
}
