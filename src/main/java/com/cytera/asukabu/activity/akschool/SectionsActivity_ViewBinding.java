/*
 * Binds SectionsActivity's container layout and campaign image to its fields and routes taps on
 * the image to clickCampaign through a debouncing listener. unbind clears the fields and the
 * listener, then lets the base binding clear its own.
 */
package com.cytera.asukabu.activity.akschool;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity_ViewBinding;

public class SectionsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SectionsActivity target;

  private View viewImgCampaign;

  public SectionsActivity_ViewBinding(final SectionsActivity target, View source) {
    super(target, source);
    this.target = target;

    View view;
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'mLayout'", LinearLayout.class);
    // One lookup serves both the field and the click handler, so the view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.img_campaign, "field 'imgCampaign' and method 'clickCampaign'");
    target.imgCampaign = Utils.castView(view, R.id.img_campaign, "field 'imgCampaign'", ImageView.class);
    viewImgCampaign = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCampaign();
      }
    });
  }

  @Override
  public void unbind() {
    SectionsActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayout = null;
    target.imgCampaign = null;

    // The listener holds the activity, so removing it drops that reference.
    viewImgCampaign.setOnClickListener(null);
    viewImgCampaign = null;

    super.unbind();
  }
}
