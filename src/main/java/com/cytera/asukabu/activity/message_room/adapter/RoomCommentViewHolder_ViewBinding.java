/*
 * Finds the three row views by id on the source view and stores them in the holder's fields;
 * unbind clears those fields again.
 */
package com.cytera.asukabu.activity.message_room.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.view.CommentLayout;

public class RoomCommentViewHolder_ViewBinding implements Unbinder {
  private RoomCommentViewHolder target;

  public RoomCommentViewHolder_ViewBinding(RoomCommentViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout, and this one also checks that the
    // view is a CommentLayout; the string names the field in that error.
    target.commentLayout = Utils.findRequiredViewAsType(source, R.id.item_container, "field 'commentLayout'", CommentLayout.class);
    target.progressBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.boardUnder = Utils.findRequiredView(source, R.id.img_board_under, "field 'boardUnder'");
  }

  @Override
  public void unbind() {
    RoomCommentViewHolder target = this.target;
    // A second unbind throws, since the first one clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commentLayout = null;
    target.progressBar = null;
    target.boardUnder = null;
  }
}
