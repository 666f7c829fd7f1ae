/*
 * Shows the tutorial pager in one of two modes chosen by intent extras. In help mode it shows four
 * image pages with a page indicator and an end button. Otherwise it shows a single sign-up page,
 * with the indicator hidden. TutorialPagerAdapter keeps all pages in a four-slot array, and the
 * activity passes activity results and saved state to slot 3. Each start also writes the first-run
 * flag, based on whether the screen was opened after logout.
 */
package com.cytera.asukabu.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity;
import com.cytera.asukabu.activity.BaseFragment;
import com.cytera.asukabu.activity.user.SignupCaseDActivity;
import com.cytera.asukabu.activity.user.fragment.SignupFragment;
import com.cytera.asukabu.util.AnalyticsTracker;
import com.cytera.asukabu.util.PrefStore;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.HashMap;
import java.util.Map;

/**
 * Tutorial & Login Screen
 *
 */

public class TutorialActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @BindView(R.id.main_viewpaper)
    ViewPager viewPager;
    @BindView(R.id.indicator_view)
    CirclePageIndicator indicator;
    @BindView(R.id.btn_end)
    TextView btnEnd;
    private TutorialPagerAdapter pagerAdapter;
    /**
     * Both come from intent extras in onCreate and default to false.
     */
    private boolean fromLogout = false, showHelp;

    /**
     * Shows one tutorial image, chosen by the position stored in its arguments.
     */
    public static class TutorialFragment extends BaseFragment {
        private int position;
        @BindView(R.id.img_tutorial)
        ImageView imgTutorial;


        /**
         * The position travels in the arguments bundle, which the framework keeps when it
         * recreates the fragment.
         */
        public static TutorialFragment newInstance(int position) {
            TutorialFragment f = new TutorialFragment();
            Bundle args = new Bundle();
            args.putInt("position", position);
            f.setArguments(args);
            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Expects the fragment to have been made by newInstance; without arguments,
            // getArguments returns null here.
            position = getArguments().getInt("position");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_tutorial_item, container, false);
            return view;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // Positions 0 to 3 each get an image; any other position leaves the image view empty.
            switch (position) {
                case 0:
                    imgTutorial.setImageResource(R.drawable.tutorial_new_01);
                    break;
                case 1:
                    imgTutorial.setImageResource(R.drawable.tutorial_new_02);
                    break;
                case 2:
                    imgTutorial.setImageResource(R.drawable.tutorial_new_03);
                    break;
                case 3:
                    imgTutorial.setImageResource(R.drawable.tutorial_new_04);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, String> map = new HashMap<>();
        map.put("page_detail", "tutorial");
        AnalyticsTracker.trackState(this, "tutorial", map);

        setContentView(R.layout.activity_tutorial);

        // NOT_FIRST_RUN is written on every start: false when opened after logout, true otherwise.
        fromLogout = getIntent().getBooleanExtra("key_logout", false);
        if (fromLogout) {
            PrefStore.putObjectForKey(this, PrefStore.PrefKey.NOT_FIRST_RUN, false);
        } else {
            PrefStore.putObjectForKey(this, PrefStore.PrefKey.NOT_FIRST_RUN, true);
        }

        showHelp = getIntent().getBooleanExtra("key_help", false);
        // Outside help mode the indicator stays in the layout but is invisible, while the end
        // button is removed entirely.
        if (!showHelp) {
            indicator.setVisibility(View.INVISIBLE);
            btnEnd.setVisibility(View.GONE);
        }

        getSupportActionBar().hide();

        pagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager(), fromLogout, showHelp);
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
        indicator.setOnPageChangeListener(this);
        indicator.setFillColor(ContextCompat.getColor(this, R.color.text_color_light));
        indicator.setPageColor(ContextCompat.getColor(this, R.color.gray));
        indicator.setStrokeColor(ContextCompat.getColor(this, R.color.transparent));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Slot 3 holds the sign-up page outside help mode and the fourth image page in help mode;
        // results go to it so the sign-up page can handle login results.
        if (pagerAdapter.pages[3] != null) {
            pagerAdapter.pages[3].onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Lets that page write its own state into the activity's bundle.
        if (pagerAdapter.pages[3] != null) {
            pagerAdapter.pages[3].onSaveInstanceState(outState);
        }
    }

    @OnClick(R.id.btn_end)
    void goToEnd() {
        // In help mode the button closes the screen. When it was opened with KEY_FROM "splash", it
        // also sets FIRST_LAUNCH and starts sign-up.
        if (showHelp) {
            finish();
            if (getIntent() != null && getIntent().getStringExtra("KEY_FROM") != null &&
                    getIntent().getStringExtra("KEY_FROM").equals("splash")) {
                PrefStore.putObjectForKey(this, PrefStore.PrefKey.FIRST_LAUNCH, true);
                startActivity(new Intent(this, SignupCaseDActivity.class));
            }
        } else {
           viewPager.setCurrentItem(3, true);
        }

    }

    /**
     * The indicator reports page changes through these callbacks; none of them acts on them.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Holds four fragments in a fixed array. In help mode it shows all four in order; otherwise
     * its count is 1 and it always returns slot 3.
     */
    static class TutorialPagerAdapter extends FragmentPagerAdapter {
        Fragment[] pages = new Fragment[4];
        private final boolean helpMode;

        public TutorialPagerAdapter(FragmentManager fm, boolean fromLogout, boolean helpMode) {
            super(fm);
            for (int i = 0; i < pages.length; i++) {
                pages[i] = TutorialFragment.newInstance(i);
            }

            if (!helpMode) {
                // Outside help mode, slot 3 is replaced by the sign-up page, and slots 0 to 2 are
                // never shown.
                pages[3] = SignupFragment.newLogoutInstance(fromLogout);
            }

            // This must be set before the restore loop, because getCount reads it: set later, the
            // loop would see false and check only position 0.
            this.helpMode = helpMode;

            // A recreated screen gets its pages back from the manager, under the pager's tags, and
            // the pager shows those instead of calling getItem, so the slots hold them too.
            for (int i = 0; i < getCount(); i++) {
                Fragment restored = fm.findFragmentByTag("android:switcher:" + R.id.main_viewpaper + ":" + i);
                if (restored != null) {
                    // Outside help mode, pager position 0 maps to slot 3, so a restored fragment
                    // tagged ":0" fills pages[3].
                    pages[helpMode ? i : 3] = restored;
                }
            }
        }

        @Override
        public Fragment getItem(int position) {
            if (helpMode)
                return pages[position];
            else
                return pages[3];
        }

        @Override
        public int getCount() {
            if (helpMode)
                return pages.length;
            else
                return 1;
        }

    }
}
