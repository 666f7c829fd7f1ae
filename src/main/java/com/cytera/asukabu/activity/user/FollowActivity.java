/*
 * Screen with two pages, followings at index 0 and followers at index 1, for the user id in the
 * user_id extra, or 0 when that extra is absent. Two header buttons switch between the pages. The
 * button for the page on screen is disabled so that only the other one can be tapped, and both
 * click handlers and onPageSelected keep that pair in step. The is_follower extra opens the screen
 * directly on the followers page.
 */
package com.cytera.asukabu.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity;
import com.cytera.asukabu.activity.user.adapter.FollowPagerAdapter;

public class FollowActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.main_viewpaper)
    ViewPager mainViewpaper;

    @BindView(R.id.btn_followers)
    View btnFollowers;

    @BindView(R.id.btn_followings)
    View btnFollowings;

    @BindView(R.id.btn_search)
    View btnSearch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);
        long userId = getIntent().getLongExtra("user_id", 0);

        FollowPagerAdapter adapter =
                new FollowPagerAdapter(getSupportFragmentManager(), userId);
        mainViewpaper.setAdapter(adapter);
        mainViewpaper.setOnPageChangeListener(this);
        setHeaderTitle("フォロー・フォロワー");

        if (getIntent().getBooleanExtra("is_follower", false)) {
            mainViewpaper.setCurrentItem(1);
            btnFollowings.setEnabled(true);
            btnFollowers.setEnabled(false);
        }
        btnSearch.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.btn_followers)
    void clickFollower() {
        btnFollowings.setEnabled(true);
        btnFollowers.setEnabled(false);
        // Smooth-scrolls to the followers page; when the page actually changes, onPageSelected(1)
        // sets the same button states again.
        mainViewpaper.setCurrentItem(1, true);
    }

    @OnClick(R.id.btn_followings)
    void clickFollowing() {
        btnFollowings.setEnabled(false);
        btnFollowers.setEnabled(true);
        mainViewpaper.setCurrentItem(0, true);
    }

    @OnClick(R.id.btn_search)
    void clickSearch() {
        startActivity(new Intent(this, SearchUserActivity.class));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only the button for the other page stays enabled
        btnFollowings.setEnabled(false);
        btnFollowers.setEnabled(false);
        // Example: position 0 (followings) leaves btnFollowers enabled, and position 1 leaves
        // btnFollowings enabled.
        if (position == 0) {
            btnFollowers.setEnabled(true);
        } else {
            btnFollowings.setEnabled(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
