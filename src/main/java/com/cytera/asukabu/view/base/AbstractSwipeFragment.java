package com.cytera.asukabu.view.base;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseFragment;
import com.cytera.asukabu.dto.UserDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabbed screen: a ViewPager of child fragments under a tab strip. Subclasses add their pages in
 * setupTabs, in page order; every page stays alive, so the getters below always find it.
 */
public abstract class AbstractSwipeFragment extends BaseFragment {

    protected ViewPager vp;
    protected TabLayout tabLayout;
    protected FragmentPagerAdapter pagerAdapter;
    /**
     * When set, each selected page is tracked as a screen under its tab title.
     */
    protected boolean autoTrackScreen = true;

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public abstract int getTabCount();

    protected abstract void setupTabs();

    protected abstract int getDefaultTab();

    /**
     * The view of one tab: a layout whose root is a TextView.
     */
    protected int getTabLayoutId() {
        return R.layout.fragment_tabbar_swipe_default;
    }

    protected int getIndicatorColor() {
        return ContextCompat.getColor(getContext(), R.color.red_lighter);
    }

    protected int getTabTextColor() {
        return ContextCompat.getColor(getContext(), R.color.gray_text);
    }

    protected void addTab(String title, Fragment fragment) {
        titles.add(title);
        fragments.add(fragment);
        pagerAdapter.notifyDataSetChanged();
    }

    protected void trackScreen(String screen) {
        showMessage(screen);
    }

    /**
     * Posts the loaded user on the bus, for the pages that show it.
     */
    protected final UserListener userListener = user -> bus.post(user);

    public interface UserListener {
        void onUserLoaded(UserDto user);
    }

    /**
     * Makes the pager adapter and the pages. A subclass whose setupTabs needs its own state calls it
     * at the end of onCreate; otherwise onViewCreated does.
     */
    protected void initialize() {
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // a page restored by the FragmentManager replaces the one added in setupTabs
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                fragments.set(position, fragment);
                return fragment;
            }
        };
        setupTabs();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (pagerAdapter == null) {
            initialize();
        }
        vp.setOffscreenPageLimit(getTabCount());
        vp.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(vp);
        tabLayout.setSelectedTabIndicatorColor(getIndicatorColor());
        ColorStateList textColors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{getIndicatorColor(), getTabTextColor()});
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tabView = (TextView) LayoutInflater.from(getContext()).inflate(getTabLayoutId(), tabLayout, false);
            tabView.setText(titles.get(i));
            tabView.setTextColor(textColors);
            tabLayout.getTabAt(i).setCustomView(tabView);
        }
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (autoTrackScreen) {
                    trackScreen(titles.get(position));
                }
            }
        });
        vp.setCurrentItem(getDefaultTab());
    }
}
