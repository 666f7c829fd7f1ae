package com.cytera.asukabu.activity.akschool;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.cytera.asukabu.dto.AkSectionItemDto;

/**
 * One PageFragment per page of the section; getPage returns the instance the pager shows.
 */
public class PagesAdapter extends FragmentPagerAdapter {
    private final AkSectionItemDto section;
    private final PageFragment[] pages;

    public PagesAdapter(FragmentManager fm, AkSectionItemDto section) {
        super(fm);
        this.section = section;
        pages = new PageFragment[section.pages.items.size()];
    }

    @Override
    public Fragment getItem(int position) {
        return PageFragment.newInstance(section.pages.items.get(position));
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // a page restored by the FragmentManager is kept instead of the one getItem would make
        pages[position] = (PageFragment) super.instantiateItem(container, position);
        return pages[position];
    }

    public PageFragment getPage(int position) {
        return pages[position];
    }
}
