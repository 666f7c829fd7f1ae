/*
 * Binds ChannelActivity's add button. The view with this id fills the mTvAddComment field and,
 * through a debouncing click listener, calls clickAdd. unbind clears the field, detaches the
 * listener and then runs the parent binding's cleanup. A second call throws because target is
 * already null.
 */
package com.cytera.asukabu.activity.message_room;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseTopActivity_ViewBinding;

public class ChannelActivity_ViewBinding extends BaseTopActivity_ViewBinding {
  private ChannelActivity target;

  private View addCommentView;

  public ChannelActivity_ViewBinding(final ChannelActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_add_comment, "field 'mTvAddComment' and method 'clickAdd'");
    // One lookup serves both the field and the click handler; castView fails if the view is not a
    // TextView.
    target.mTvAddComment = Utils.castView(view, R.id.tv_add_comment, "field 'mTvAddComment'", TextView.class);
    addCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAdd();
      }
    });
  }

  @Override
  public void unbind() {
    ChannelActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvAddComment = null;

    addCommentView.setOnClickListener(null);
    addCommentView = null;

    super.unbind();
  }
}
