/*
 * Holds the views of one follow-list row and fills them from a UserDto in setUser, which
 * FriendAdapter calls on each bind. The stored user is read later by clickUser when the row
 * container is tapped, which opens ProfileActivity with that user's id.
 */
package com.cytera.asukabu.activity.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseRecyclerAdapter;
import com.cytera.asukabu.activity.user.ProfileActivity;
import com.cytera.asukabu.dto.UserDto;

class FriendItemView extends BaseRecyclerAdapter.BaseViewHolder {
    @BindView(R.id.frm_avatar)
    View frmAvatar;
    @BindView(R.id.img_avatar)
    ImageView imgAvatar;
    @BindView(R.id.img_bet_status)
    ImageView imgBetStatus;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_level)
    TextView tvLevel;
    @BindView(R.id.tv_winstreak)
    TextView tvWinstreak;

    /**
     * Holds the last bound user, and clickUser depends on setUser having stored it before any tap.
     */
    private UserDto user;

    public FriendItemView(View itemView) {
        super(itemView);
    }

    public void setUser(UserDto user) {
        this.user = user;
        tvName.setText(user.name);
        tvLevel.setText(user.level);
        // For example, a winstreak of 5 is shown as 5 followed by the suffix in the format string.
        tvWinstreak.setText(String.format("%d連勝中", user.winstreak));
        // betStatus (today's bet): 1 = bet up, 2 = bet down, anything else = no bet
        if (this.user.betStatus == 1) {
            frmAvatar.setBackgroundResource(R.drawable.bg_cicle_up);
            imgBetStatus.setVisibility(View.VISIBLE);
            imgBetStatus.setImageResource(R.drawable.status_up);
        } else if (this.user.betStatus == 2) {
            frmAvatar.setBackgroundResource(R.drawable.bg_cicle_down);
            imgBetStatus.setVisibility(View.VISIBLE);
            imgBetStatus.setImageResource(R.drawable.status_down);
        } else {
            frmAvatar.setBackgroundResource(R.drawable.bg_cicle_no_bet);
            imgBetStatus.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick(R.id.item_container)
    void clickUser() {
        Context context = itemView.getContext();
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("user_id", user.id);
        context.startActivity(intent);
    }
}
