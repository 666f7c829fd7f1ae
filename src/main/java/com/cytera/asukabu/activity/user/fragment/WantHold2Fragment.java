/*
 * Shows two entries, wants and holds; each opens UserWantHoldActivity for the user whose UserDto
 * last arrived through the event bus. onHasUserDto stores that user's id. The click handlers start
 * the activity with a title, the id and a key_type of 1 for wants or 2 for holds. Until a UserDto
 * with a positive id has arrived, taps do nothing.
 */
package com.cytera.asukabu.activity.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseFragment;
import com.cytera.asukabu.activity.user.UserWantHoldActivity;
import com.cytera.asukabu.dto.UserDto;
import com.squareup.otto.Subscribe;

/**
 * 気になる銘柄・持ってる銘柄
 */

public class WantHold2Fragment extends BaseFragment {

    /**
     * Stays 0 until onHasUserDto runs, and the click guards treat 0 as no user.
     */
    private long userId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_want_hold_2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showMessage(getString(R.string.analytics_screen_profile_tab_favorite));
    }

    @OnClick(R.id.ln_want)
    void clickWant() {
        if (userId > 0) {
            Intent intent = new Intent(activity, UserWantHoldActivity.class);
            intent.putExtra("key_title", "気になる銘柄");
            intent.putExtra("user_id", userId);
            intent.putExtra("key_type", 1);
            startActivity(intent);
        }
    }

    @OnClick(R.id.ln_hold)
    void clickHold() {
        if (userId > 0) {
            Intent intent = new Intent(activity, UserWantHoldActivity.class);
            intent.putExtra("key_title", "持ってる銘柄");
            intent.putExtra("user_id", userId);
            intent.putExtra("key_type", 2);
            startActivity(intent);
        }
    }

    /**
     * Called through Otto only while this fragment is registered on the bus; each UserDto posted
     * replaces the stored id.
     */
    @Subscribe
    public void onHasUserDto(UserDto userDto) {
        userId = userDto.id;
    }
}
