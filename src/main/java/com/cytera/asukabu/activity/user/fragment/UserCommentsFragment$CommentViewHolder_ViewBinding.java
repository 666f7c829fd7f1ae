/*
 * Connects one comment row holder to its CommentLayout. The constructor lets the parent binding
 * handle the base holder first, then finds the view with id item_container and stores it in
 * commentLayout; the lookup fails if that view is absent or is not a CommentLayout. unbind nulls
 * that field before the parent's cleanup, and a second unbind throws.
 */
package com.cytera.asukabu.activity.user.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseRecyclerAdapter$BaseViewHolder_ViewBinding;
import com.cytera.asukabu.view.CommentLayout;

public class UserCommentsFragment$CommentViewHolder_ViewBinding extends BaseRecyclerAdapter$BaseViewHolder_ViewBinding {
    private UserCommentsFragment.CommentViewHolder target;

    @UiThread
    public UserCommentsFragment$CommentViewHolder_ViewBinding(UserCommentsFragment.CommentViewHolder target, View source) {
        super(target, source);

        this.target = target;

        target.commentLayout = Utils.findRequiredViewAsType(source, R.id.item_container, "field 'commentLayout'", CommentLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserCommentsFragment.CommentViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.commentLayout = null;

        super.unbind();
    }
}
