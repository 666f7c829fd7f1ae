/*
 * Binds ProfMainFragment's count views, follow button, follow frame and three tab views. The
 * follow button's clicks go to clickFollow, and each tab's clicks go to clickTabs with the tapped
 * view, which clickTabs tells apart by id. Each tab view is looked up twice, once for its listener
 * and once for the tabViews array, whose order is the index order clickTabs and onViewCreated rely
 * on. unbind clears every field and listener and throws if called again.
 */
package com.cytera.asukabu.activity.user.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;

public class ProfMainFragment_ViewBinding implements Unbinder {
  private ProfMainFragment target;

  private View view2131296327;

  private View view2131296767;

  private View view2131296774;

  private View view2131296765;

  @UiThread
  public ProfMainFragment_ViewBinding(final ProfMainFragment target, View source) {
    this.target = target;

    View view;
    target.tvGoodComments = Utils.findRequiredViewAsType(source, R.id.tv_good_comments, "field 'tvGoodComments'", TextView.class);
    target.tvSumComments = Utils.findRequiredViewAsType(source, R.id.tv_sum_comments, "field 'tvSumComments'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_follow, "field 'btnFollow' and method 'clickFollow'");
    target.btnFollow = Utils.castView(view, R.id.btn_follow, "field 'btnFollow'", TextView.class);
    view2131296327 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFollow();
      }
    });
    // The field is a plain View, so no type check is needed.
    target.frmBtnFollow = Utils.findRequiredView(source, R.id.frm_btn_follow, "field 'frmBtnFollow'");
    view = Utils.findRequiredView(source, R.id.tab_comment, "method 'clickTabs'");
    view2131296767 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is passed on because one handler serves all three tabs.
        target.clickTabs(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_question, "method 'clickTabs'");
    view2131296774 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTabs(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_answer, "method 'clickTabs'");
    view2131296765 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTabs(p0);
      }
    });
    // arrayOf keeps argument order, so index 0 is comment, 1 is question and 2 is answer, matching
    // tabFragments.
    target.tabViews = Utils.arrayOf(Utils.findRequiredView(source, R.id.tab_comment, "field 'tabViews'"), Utils.findRequiredView(source, R.id.tab_question, "field 'tabViews'"), Utils.findRequiredView(source, R.id.tab_answer, "field 'tabViews'"));
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfMainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGoodComments = null;
    target.tvSumComments = null;
    target.btnFollow = null;
    target.frmBtnFollow = null;
    target.tabViews = null;

    // Each kept button and tab view drops its listener, breaking the link from the views back to
    // the fragment.
    view2131296327.setOnClickListener(null);
    view2131296327 = null;
    view2131296767.setOnClickListener(null);
    view2131296767 = null;
    view2131296774.setOnClickListener(null);
    view2131296774 = null;
    view2131296765.setOnClickListener(null);
    view2131296765 = null;
  }
}
