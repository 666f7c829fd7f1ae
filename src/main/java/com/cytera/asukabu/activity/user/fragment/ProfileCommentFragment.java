/*
 * Shows a profile's comments in two swipeable tabs and sends analytics events when the user
 * switches tabs. The overrides supply the tab list, colors, tab count and default tab to the swipe
 * base class. onViewCreated registers a page listener so that each page selection calls trackTab,
 * and it reports one screen view per view creation. trackTab builds a different event for the
 * viewer's own page and for another user's page. It sends nothing until setUser has given it a
 * user, and it expects the host to be a ProfileActivity.
 */
package com.cytera.asukabu.activity.user.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.user.ProfileActivity;
import com.cytera.asukabu.dto.UserDto;
import com.cytera.asukabu.util.AnalyticsTracker;
import com.cytera.asukabu.view.base.AbstractSwipeFragment;

import java.util.HashMap;
import java.util.Map;

public class ProfileCommentFragment extends AbstractSwipeFragment {

    /**
     * Set only through setUser. While it is null, trackTab returns early and sends no event.
     */
    private UserDto user;

    @Override
    protected int getIndicatorColor() {
        return android.support.v4.content.ContextCompat.getColor(getContext(), R.color.red_lighter);
    }

    @Override
    protected int getTabTextColor() {
        return android.support.v4.content.ContextCompat.getColor(getContext(), R.color.white);
    }

    @Override
    protected void setupTabs() {
        // Tab order matters: index 0 is the timeline tab and index 1 is the channel tab.
        // getTimelineFragment, getChannelFragment and the position check in trackTab all rely on
        // this order. Each tab gets its own instance, built with a distinct int argument.
        addTab(getString(R.string.tab_timeline), UserCommentsFragment.newInstance(5));
        addTab(getString(R.string.tab_channel), UserCommentsFragment.newInstance(6));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_comment_swipe, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only onPageSelected does anything. The scroll callbacks are left empty on purpose, so
        // swiping partway sends no events.
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageSelected(int position) {
                 trackTab(position);
            }
        });

        // Sent once per view creation, separately from the per-tab events that trackTab sends.
        trackScreen(getString(R.string.analytics_screen_profile_tab_comment));
    }

    @Override
    protected int getDefaultTab() {
        return 0;
    }

    @Override
    public int getTabCount() {
        // Must match the two addTab calls in setupTabs. The getters below index the adapter by the
        // same positions.
        return 2;
    }


    public UserCommentsFragment getTimelineFragment() {
        // The cast relies on setupTabs adding a UserCommentsFragment at index 0.
        return (UserCommentsFragment) pagerAdapter.getItem(0);
    }

    public UserCommentsFragment getChannelFragment() {
        return (UserCommentsFragment) pagerAdapter.getItem(1);
    }

    public int getCurrentTabIndex() {
        return vp.getCurrentItem();
    }

    public void trackTab(int position) {
        // A null activity means the fragment is not attached. A non-null host of another type
        // makes this cast throw ClassCastException.
        ProfileActivity activity = (ProfileActivity) getActivity();
        if (activity == null || user == null) {
            return;
        }

        // Default screen name. It is replaced only when the activity reports that it is the
        // viewer's own page.
        String screen = "profile_comment";
        Map<String, String> params = new HashMap<>();
        // Only position 0 gets the timeline label. Every other position, such as 1, gets the
        // channel label.
        if (position == 0) {
            params.put("comment_type", "タイムライン");
        } else {
            params.put("comment_type", "掲示板");
        }
        String level = user.getAnalyticLevel();

        // Chooses the event layout. If isMyPage is true, it sends mypage fields with the
        // user's name and level. Otherwise it sends profile fields with the other user's id, name
        // and level.
        if (activity.isMyPage()) {
            screen = "mypage_comment";
            params.put("myuser_name", user.name);
            params.put("asukabu_level", level);
            params.put("category", "mypage");
            params.put("page_detail", "mypage_comment");
        } else  {
            params.put("category", "profile");
            params.put("page_detail", "profile_comment");
            // The id is turned into a String because the params map holds only strings.
            params.put("otheruser_id", String.valueOf(user.id));
            params.put("otheruser_name", user.name);
            params.put("otheruser_level", level);
        }
        AnalyticsTracker.trackState(getContext(), screen, params);
    }

    public void setUser(UserDto user) {
        this.user = user;
    }
}
