/*
 * Connects SchoolActivity to its layout by finding the R.id.img_campaign view, storing it as
 * imgCampaign and routing its clicks to clickCampaign, after the base class binds its own views.
 * unbind clears the field, detaches the click listener and then calls the base class.
 */
package com.cytera.asukabu.activity.akschool;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseTopActivity_ViewBinding;

public class SchoolActivity_ViewBinding extends BaseTopActivity_ViewBinding {
  private SchoolActivity target;

  private View viewImgCampaign;

  public SchoolActivity_ViewBinding(final SchoolActivity target, View source) {
    super(target, source);
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler, so a missing view fails with a
    // message naming both.
    view = Utils.findRequiredView(source, R.id.img_campaign, "field 'imgCampaign' and method 'clickCampaign'");
    target.imgCampaign = Utils.castView(view, R.id.img_campaign, "field 'imgCampaign'", ImageView.class);
    // Kept so that unbind can detach the click listener even after target.imgCampaign has been
    // cleared.
    viewImgCampaign = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // starts only one campaign request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCampaign();
      }
    });
  }

  @Override
  public void unbind() {
    SchoolActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgCampaign = null;

    // Detaching the listener stops later clicks from calling into an activity whose bindings are
    // gone.
    viewImgCampaign.setOnClickListener(null);
    viewImgCampaign = null;

    super.unbind();
  }
}
