/*
 * Supplies a two-page pager of follow lists for one user. Page 0 shows the accounts the user
 * follows and page 1 shows the user's followers, each a FollowFragment built once in the
 * constructor.
 */
package com.cytera.asukabu.activity.user.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cytera.asukabu.activity.user.fragment.FollowFragment;

public class FollowPagerAdapter extends FragmentPagerAdapter {
    FollowFragment[] fragments = new FollowFragment[2];

    public FollowPagerAdapter(FragmentManager fm, long userId) {
        super(fm);
        fragments[0] = FollowFragment.newInstance("followings", userId);
        fragments[1] = FollowFragment.newInstance("followers", userId);
    }

    @Override
    public Fragment getItem(int position) {
        // Position must be 0 or 1, and any other index throws ArrayIndexOutOfBoundsException.
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
