/*
 * A three-page swipe tab host built on AbstractSwipeFragment. The first tab comes from the
 * activity's sponsorTabAsDefault flag, and tab changes go to the activity's tabListener. Opening
 * the column page calls its school-column tracking. The glossary tab is a WebView whose links open
 * in a separate activity.
 */
package com.cytera.asukabu.activity.akschool.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseFragment;
import com.cytera.asukabu.activity.akschool.OpenAccountFragment;
import com.cytera.asukabu.activity.akschool.SchoolActivity;
import com.cytera.asukabu.activity.setting.InfoWebviewActivity;
import com.cytera.asukabu.view.base.AbstractSwipeFragment;

/**
 * The school tabs: 0 glossary, 1 school (chapters), 2 column (sponsor page), the order that
 * SchoolActivity.tabListener reads.
 */
public class SchoolTabsFragment extends AbstractSwipeFragment {
    /**
     * These indexes must follow the addTab order in setupTabs.
     */
    private static final int TAB_SCHOOL = 1;
    private static final int TAB_COLUMN = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_school_tabs, container, false);
    }

    @Override
    protected void setupTabs() {
        addTab("用語集", new GlossaryFragment());
        addTab("あすかぶ塾", new ChaptersFragment());
        addTab("コラム", OpenAccountFragment.newInstance());
    }

    @Override
    public int getTabCount() {
        // Must equal the number of addTab calls in setupTabs.
        return 3;
    }

    @Override
    protected int getDefaultTab() {
        // Requires SchoolActivity as host; any other activity makes the cast throw.
        return ((SchoolActivity) getActivity()).sponsorTabAsDefault ? TAB_COLUMN : TAB_SCHOOL;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TabLayout.BaseOnTabSelectedListener tabListener = ((SchoolActivity) getActivity()).tabListener;
        tabLayout.addOnTabSelectedListener(tabListener);
        // the default tab was selected before the listener was added
        tabListener.onTabSelected(tabLayout.getTabAt(vp.getCurrentItem()));
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The cast matches the OpenAccountFragment that setupTabs adds at this index.
                if (position == TAB_COLUMN) {
                    ((OpenAccountFragment) pagerAdapter.getItem(TAB_COLUMN)).trackSchoolColumn();
                }
            }
        });
    }

    /**
     * The glossary site (R.string.host_vocabulary); a term opens in InfoWebviewActivity's glossary mode.
     */
    public static class GlossaryFragment extends BaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The WebView is built in code and is the whole view of the tab.
            WebView webView = new WebView(getContext());
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Intent intent = new Intent(getActivity(), InfoWebviewActivity.class);
                    intent.putExtra("key_info_title", "用語集");
                    intent.putExtra("key_info_url", url);
                    intent.putExtra("key_school_glossary_list", true);
                    startActivity(intent);
                    return true;
                }
            });
            webView.loadUrl(getString(R.string.host_vocabulary));
            return webView;
        }
    }
}
