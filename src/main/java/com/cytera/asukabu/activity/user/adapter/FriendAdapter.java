/*
 * Turns a list of UserDto items into follow-list rows. BaseRecyclerAdapter asks for new holders
 * and for each bind, and both hooks delegate to overridable methods that inflate item_user_follow
 * into a FriendItemView and fill it.
 */
package com.cytera.asukabu.activity.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseRecyclerAdapter;
import com.cytera.asukabu.dto.UserDto;
import com.cytera.asukabu.util.ImageLoader;

public class FriendAdapter extends BaseRecyclerAdapter {
    public FriendAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseViewHolder newViewHolder(ViewGroup parent) {
        return createFriendItemView(parent);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, Object item) {
        // The casts assume every item added to this adapter is a UserDto and every holder came
        // from newViewHolder, so anything else throws ClassCastException.
        bindFriendItemView((FriendItemView) holder, (UserDto) item);
    }

    protected FriendItemView createFriendItemView(ViewGroup parent) {
        return new FriendItemView(View.inflate(context, R.layout.item_user_follow, null));
    }

    protected void bindFriendItemView(FriendItemView holder, UserDto user) {
        ImageLoader.loadCircleImage(context, holder.imgAvatar, user.thumbnailUrl,
            R.dimen.avatar_width);
        holder.setUser(user);
        // item_container is set visible on every bind, whatever state the reused view was in
        // before.
        holder.itemView.findViewById(R.id.item_container).setVisibility(View.VISIBLE);
    }
}
