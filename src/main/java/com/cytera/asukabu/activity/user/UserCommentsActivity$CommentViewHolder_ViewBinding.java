/*
 * ButterKnife-style binding for the comment row holder: after the base class binds its own views,
 * it looks up the item_container view as a CommentLayout and stores it on the holder. unbind
 * clears that field first and then lets the base class clear its views.
 */
package com.cytera.asukabu.activity.user;

import android.view.View;

import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseRecyclerAdapter$BaseViewHolder_ViewBinding;
import com.cytera.asukabu.view.CommentLayout;

public class UserCommentsActivity$CommentViewHolder_ViewBinding extends BaseRecyclerAdapter$BaseViewHolder_ViewBinding {
  private UserCommentsActivity.CommentViewHolder target;

  public UserCommentsActivity$CommentViewHolder_ViewBinding(UserCommentsActivity.CommentViewHolder target,
      View source) {
    super(target, source);
    this.target = target;
    target.commentLayout = Utils.findRequiredViewAsType(source, R.id.item_container, "field 'commentLayout'", CommentLayout.class);
  }

  @Override
  public void unbind() {
    UserCommentsActivity.CommentViewHolder target = this.target;
    // Unbinding works once per binding object: the first call nulls target, so a second call
    // throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commentLayout = null;

    super.unbind();
  }
}
