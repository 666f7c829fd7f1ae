/*
 * Sets up a three-page board pager on top of AbstractSwipeFragment. The order of the addTab calls,
 * the SCREEN_NAMES entries and TAB_FAVORITE all have to agree, because the pager's current index
 * is used to pick the analytics screen name. When the third page is selected, the fragment the
 * pager adapter returns for that index is cast to ChannelFragment and asked to track favourite
 * boards.
 */
package com.cytera.asukabu.activity.message_room.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytera.asukabu.R;
import com.cytera.asukabu.view.base.AbstractSwipeFragment;

/**
 * The board tab: newest, popular and favourite boards, each a ChannelFragment child page.
 */
public class BoardSwipeFragment extends AbstractSwipeFragment {
    private static final String[] SCREEN_NAMES = {"board_newest", "board_popular", "board_favorite"};
    /**
     * Index of the third addTab call and of "board_favorite"; the page listener casts the
     * adapter's item at this index to ChannelFragment.
     */
    private static final int TAB_FAVORITE = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_board_swipe, container, false);
    }

    @Override
    protected void setupTabs() {
        // Indexes follow SCREEN_NAMES.
        addTab("新着", ChannelFragment.createWithOrder("newest"));
        addTab("人気", ChannelFragment.createWithOrder("popular"));
        addTab("お気に入り", ChannelFragment.createForUser(0, "bookmarks"));
    }

    @Override
    public int getTabCount() {
        // The count comes from SCREEN_NAMES (3), so every tab added in setupTabs needs a matching
        // name entry.
        return SCREEN_NAMES.length;
    }

    @Override
    protected int getDefaultTab() {
        return 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered after super.onViewCreated, which sets up vp and pagerAdapter for this code to
        // use.
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == TAB_FAVORITE) {
                    ((ChannelFragment) pagerAdapter.getItem(TAB_FAVORITE)).trackFavoriteBoards();
                }
            }
        });
    }

    @Override
    public String getScreenName() {
        // Before vp exists, an empty name is returned instead of indexing the array.
        return vp == null ? "" : SCREEN_NAMES[vp.getCurrentItem()];
    }
}
