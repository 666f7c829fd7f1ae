/*
 * Binds one stamp grid cell to its view holder on top of the base holder's binding. The base
 * binding is built first through super and is released last. The img_stamp view serves both as the
 * imgStamp field and as the tap target for clickStamp. The name label and the new-badge view are
 * stored alongside it.
 */
package com.cytera.asukabu.activity.user.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseRecyclerAdapter$BaseViewHolder_ViewBinding;

public class StampFragment$StampViewHolder_ViewBinding extends BaseRecyclerAdapter$BaseViewHolder_ViewBinding {
  private StampFragment.StampViewHolder target;

  private View viewImgStamp;

  public StampFragment$StampViewHolder_ViewBinding(final StampFragment.StampViewHolder target, View source) {
    super(target, source);
    this.target = target;

    View view;
    // A single lookup serves both the field and the click handler; castView then checks that the
    // view is an ImageView.
    view = Utils.findRequiredView(source, R.id.img_stamp, "field 'imgStamp' and method 'clickStamp'");
    target.imgStamp = Utils.castView(view, R.id.img_stamp, "field 'imgStamp'", ImageView.class);
    viewImgStamp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickStamp();
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    // imgNewBadge is bound as a plain View, so no type check is made.
    target.imgNewBadge = Utils.findRequiredView(source, R.id.img_newbadge, "field 'imgNewBadge'");
  }

  @Override
  public void unbind() {
    StampFragment.StampViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgStamp = null;
    target.tvName = null;
    target.imgNewBadge = null;

    viewImgStamp.setOnClickListener(null);
    viewImgStamp = null;

    // The holder's own fields are released before the base class clears its bindings.
    super.unbind();
  }
}
