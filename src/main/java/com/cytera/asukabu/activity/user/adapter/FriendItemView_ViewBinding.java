/*
 * Wires a FriendItemView to its row layout. The constructor lets the base binding run first, then
 * looks up each annotated view by id, assigns it to the holder's field, and attaches a debounced
 * click listener on item_container that calls clickUser. unbind reverses this, clearing the fields
 * and the listener before handing off to the base unbind.
 */
package com.cytera.asukabu.activity.user.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseRecyclerAdapter$BaseViewHolder_ViewBinding;

public class FriendItemView_ViewBinding extends BaseRecyclerAdapter$BaseViewHolder_ViewBinding {
  private FriendItemView target;

  private View clickUserView;

  public FriendItemView_ViewBinding(final FriendItemView target, View source) {
    super(target, source);
    this.target = target;

    // Each required lookup throws an exception naming the field when the id is missing from the
    // layout or the view has another type, so the layout and the field list must change together.
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tvLevel'", TextView.class);
    target.tvWinstreak = Utils.findRequiredViewAsType(source, R.id.tv_winstreak, "field 'tvWinstreak'", TextView.class);
    target.frmAvatar = Utils.findRequiredView(source, R.id.frm_avatar, "field 'frmAvatar'");
    target.imgBetStatus = Utils.findRequiredViewAsType(source, R.id.img_bet_status, "field 'imgBetStatus'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.item_container, "method 'clickUser'");
    clickUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickUser();
      }
    });
  }

  @Override
  public void unbind() {
    FriendItemView target = this.target;
    // A second unbind call throws, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgAvatar = null;
    target.tvName = null;
    target.tvLevel = null;
    target.tvWinstreak = null;
    target.frmAvatar = null;
    target.imgBetStatus = null;

    clickUserView.setOnClickListener(null);
    clickUserView = null;

    super.unbind();
  }
}
