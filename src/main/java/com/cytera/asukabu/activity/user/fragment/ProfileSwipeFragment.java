/*
 * Drives a four-tab profile screen for either the signed-in user or another user, chosen from the
 * host ProfileActivity in onCreate. Once the view exists, loadProfile fetches the profile on an IO
 * thread, and onProfileLoaded fills the header through bindProfile. 100 ms later, it passes the
 * user id to the comment tab's two inner lists. The follow button toggles follow state through the
 * service and adjusts the shown follower count in place. Page changes update tabIndex, which
 * getScreenName reads, and send tab analytics built from the loaded user.
 */
package com.cytera.asukabu.activity.user.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.setting.SettingActivity;
import com.cytera.asukabu.activity.setting.WinnersActivity;
import com.cytera.asukabu.activity.user.FollowActivity;
import com.cytera.asukabu.activity.user.ProfileActivity;
import com.cytera.asukabu.activity.user.ProfileAvatarActivity;
import com.cytera.asukabu.dto.InitializeDto;
import com.cytera.asukabu.dto.ShowcaseViewSetting;
import com.cytera.asukabu.dto.UserDto;
import com.cytera.asukabu.util.AnalyticsTracker;
import com.cytera.asukabu.util.ErrorHandler;
import com.cytera.asukabu.util.ImageLoader;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.util.PrefStore.PrefKey;
import com.cytera.asukabu.util.SpanHelper;
import com.cytera.asukabu.view.CoatchingDialog;
import com.cytera.asukabu.view.base.AbstractSwipeFragment;
import com.squareup.otto.Produce;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

public class ProfileSwipeFragment extends AbstractSwipeFragment {

    /**
     * Receives the id of the profile being shown. propagateUserId calls it on the comment tab's
     * inner listeners.
     */
    interface UserIdSetter {
        void setUserId(long userId);
    }

    @BindView(R.id.img_avatar)
    ImageView imgAvatar;
    @BindView(R.id.btn_setting)
    View btnSetting;
    @BindView(R.id.tv_username)
    TextView tvUsername;
    @BindView(R.id.tv_my_comment)
    TextView tvMyComment;
    @BindView(R.id.tv_my_like)
    TextView tvMyLike;
    @BindView(R.id.tv_my_following)
    TextView tvMyFollowing;
    @BindView(R.id.tv_my_follower)
    TextView tvMyFollower;
    @BindView(R.id.tv_about)
    TextView tvAbout;

    @BindView(R.id.tv_level)
    TextView tvLevel;

    /**
     * 「フォローする」ボタン。他ユーザのプロフページのみ表示
     */
    @BindView(R.id.btn_follow)
    TextView btnFollow;

    @BindView(R.id.btnNotice)
    TextView btnNotice;

    /**
     * Set by bindProfile. The follow toggle and the tab trackers read it without a null check, so
     * they expect a profile to have loaded.
     */
    private UserDto user;

    /**
     * Stays -1 until onCreate reads the requested id from the host activity. bindProfile then
     * overwrites it with the loaded user's id, which follow requests and the follow page use.
     */
    private long userId = -1L;
    /**
     * Starts at getDefaultTab, which is 0, and onPageSelected then keeps it equal to the selected
     * page.
     */
    private int tabIndex = getDefaultTab();

    private boolean broadcasted = false;
    /**
     * True until onProfileLoaded runs. While it is true, onResume skips its refresh, so the first
     * resume does not repeat the initial load.
     */
    private boolean isLoading = true;

    /**
     * Bound to the looper of the thread that constructs the fragment, so broadcastTask runs on
     * that thread.
     */
    Handler handler = new Handler();

    private InitializeDto initData;

    /**
     * onProfileLoaded posts this with a 100 ms delay, which gives the comment tab's inner
     * fragments a chance to be created before their listeners get the id.
     */
    final Runnable broadcastTask = () -> {
        broadcastUserId();
    };

    /**
     * Any failure, such as inner fragments not yet existing, is logged and swallowed, and
     * broadcasted stays false. Nothing here retries the broadcast.
     */
    private void broadcastUserId() {
        try {
            timber.log.Timber.d("broadcastUserId(" + user.id + ")");
            propagateUserId(user.id);
            broadcasted = true;
        } catch (Throwable th) {
            timber.log.Timber.e(th);
        }
    }

    /**
     * True for the signed-in user's own page, and also when no host activity is attached in
     * onCreate. It selects the own-profile request, the onResume refresh and the mypage screen
     * names.
     */
    private boolean isMyPage;

    /**
     * Index 2 is the comment tab in the order setupTabs adds them: ranking, stamp, comment,
     * history. The cast depends on that order.
     */
    public ProfileCommentFragment getCommentFragment() {
        return (ProfileCommentFragment) pagerAdapter.getItem(2);
    }

    /**
     * Shrinks only the trailing unit to 0.6 scale. For example, a 5-character text with a
     * 2-character suffix scales the range from 3 to 5, leaving the digits full size.
     */
    private CharSequence highlightCountSuffix(String suffix, String text) {
        return SpanHelper.scaleRange(text, 0.6f, text.length() - suffix.length(), text.length());
    }

    /**
     * The order of these addTab calls fixes the indexes used by getCommentFragment, getScreenName,
     * onPageSelected and getTabCount.
     */
    @Override
    protected void setupTabs() {
        addTab(getString(R.string.tab_profile_ranking), new RankingFragment());
        addTab(getString(R.string.tab_profile_stamp), new StampFragment());
        addTab(getString(R.string.tab_profile_comment), new ProfileCommentFragment());
        addTab(getString(R.string.tab_profile_history), new HistoryFragment());

    }

    protected int getTabIndex() {
        return tabIndex;
    }

    /**
     * Own pages use mypage_ names and other pages use profile_ names. Index 1, the stamp tab,
     * reports as title, and every index above 2 falls through to history.
     */
    @Override
    public String getScreenName() {
        if (isMyPage) {
            switch (getTabIndex()) {
                case 0:
                    return "mypage_ranking";
                case 1:
                    return "mypage_title";
                case 2:
                    return "mypage_comment";
                default:
                    return "mypage_history";
            }
        } else {
            switch (tabIndex) {
                case 0:
                    return "profile_ranking";
                case 1:
                    return "profile_title";
                case 2:
                    return "profile_comment";
                default:
                    return "profile_history";
            }
        }
    }

    /**
     * Does nothing until a profile with a thumbnail URL has loaded. Otherwise it opens the avatar
     * viewer with that URL.
     */
    @OnClick(R.id.img_avatar)
    void onClickAvatar() {
        if (user == null || user.thumbnailUrl == null) {
            return;
        }
        Intent intent = new Intent(getContext(), ProfileAvatarActivity.class);
        intent.putExtra("ARGS_PROOF_IMAGE", user.thumbnailUrl);
        startActivity(intent);
    }

    /**
     * Chooses deleteFollow or postFollow from the locally held isFollowing flag and targets
     * userId, which bindProfile set to the loaded user's id. The subscription is added to
     * requests.
     */
    @OnClick(R.id.btn_follow)
    @SuppressLint("CheckResult")
    void onClickFollow() {
        if(user.isFollowing){
            requests.add(service.deleteFollow(userId)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onFollowResult, this::onFollowError));
        }else {
            requests.add(service.postFollow(userId)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onFollowResult, this::onFollowError));
        }

    }

    /**
     * Opens the winners page only on the own page and only when the cached init data marks a
     * campaign win. initData is filled in bindProfile, so taps before a bind do nothing.
     */
    @OnClick(R.id.btnNotice)
    void onClickNotice() {
        if (isMyPage && (initData != null && initData.isCampaignWinner != null && initData.isCampaignWinner)) {
            startActivity(new Intent(getContext(), WinnersActivity.class));
        }
    }

    /**
     * Ignores the response body. It flips the local flag and restyles the button, so the new state
     * relies on the request having matched the old flag. Tracking runs only for a new follow.
     */
    public void onFollowResult(UserDto value) {
        user.isFollowing = !user.isFollowing;
        if (user.isFollowing) {
            btnFollow.setText(getString(R.string.btn_following));
            btnFollow.setTextColor(Color.WHITE);
            btnFollow.setBackgroundResource(R.drawable.shape_red_corner_white_border);
            trackFollowTap();
        } else {
            btnFollow.setText(getString(R.string.btn_follower));
            btnFollow.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.red_lighter));
            btnFollow.setBackgroundResource(R.drawable.shape_white_corner_red_border);
        }
        // Moves the visible count by one instead of reloading the profile.
        updateFollowerCount(user.isFollowing);
    }

    /**
     * Records a follow_tap action under the current screen name, with the other user's id and
     * name.
     */
    private void trackFollowTap() {
        if (user.isFollowing) {
            String screenName = getScreenName();
            Map<String, String> map = new HashMap<>();
            map.put("otheruser_id", String.valueOf(user.id));
            map.put("otheruser_name", user.name);
            AnalyticsTracker.trackAction(getContext(), "follow_tap", screenName, map);
        }
    }

    /**
     * On failure, the flag, button and count stay unchanged.
     */
    public void onFollowError(Throwable throwable) {
        ErrorHandler.handleError(getContext(), throwable);
    }

    /**
     * CLEAR_TOP brings an existing SettingActivity in the task forward and closes the activities
     * above it. NO_ANIMATION skips the transition.
     */
    @OnClick(R.id.btn_setting)
    void clickSetting() {
        Intent intent = new Intent(getContext(), SettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * Turns off the base class's automatic screen tracking, because the tab trackers send their
     * own states. The host activity must be a ProfileActivity, or the cast fails.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.autoTrackScreen = false;
        // With no activity attached, the page is treated as the own page and userId stays -1. The
        // own-profile request does not use that id.
        ProfileActivity act = (ProfileActivity) getActivity();
        if (act != null) {
            isMyPage = act.isMyPage();
            userId = act.getRequestedUserId();
        } else {
            isMyPage = true;
        }
        initialize();
    }

    /**
     * Refreshes only the own page, and only after the first load has finished. It calls
     * bindProfile directly, so the delayed user-id broadcast is not repeated.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onResume() {
        super.onResume();
        if (isMyPage && !isLoading) {
            requests.add(service.getMyProfile()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::bindProfile, this::onProfileError));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_swipe, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadProfile();

        final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            // Updates tabIndex before anything reads getScreenName. Tabs 0, 1 and 3 send tracking
            // states that read user. Tab 2 instead tracks the comment fragment's current inner
            // tab.
            @Override
            public void onPageSelected(int position) {
                tabIndex = position;
                if (isMyPage) {
                    onMessage("mypage_title");
                } else {
                    onMessage("profile_title");
                }
                switch (position) {
                    case 0:
                        showMessage(getString(R.string.analytics_screen_profile_tab_ranking));
                        trackRankingTab();
                        break;
                    case 1:
                        showMessage(getString(R.string.analytics_screen_profile_tab_badge));
                        trackTitleTab();
                        break;
                    case 2:
                        showMessage(getString(R.string.analytics_screen_profile_tab_comment));
                        refreshCommentTab();
                        break;
                    case 3:
                        showMessage(getString(R.string.analytics_screen_profile_tab_history));
                        trackHistoryTab();
                        break;
                    default:
                        break;
                }
            }
        };

        vp.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Nothing is requested when service is null. The header then stays empty and isLoading stays
     * true, which also blocks the onResume refresh.
     */
    private void loadProfile() {
        if (service != null) {
            if (isMyPage) {
                requests.add(service.getMyProfile()
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onProfileLoaded, this::onProfileError));
            } else {
                requests.add(service.getProfile(userId)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onProfileLoaded, this::onProfileError));
            }
        }
    }

    private void propagateUserId(long id) {
        // Both sub-fragments must already exist; otherwise this throws, which broadcastUserId
        // catches.
        getCommentFragment().getTimelineFragment().getProfileSwipeListener().setUserId(id);
        getCommentFragment().getChannelFragment().getProfileSwipeListener().setUserId(id);
    }

    /**
     * Tracks whichever inner tab the comment fragment has selected, not a fixed one.
     */
    private void refreshCommentTab() {
        ProfileCommentFragment fragment = getCommentFragment();
        if (fragment != null) {
            fragment.trackTab(fragment.getCurrentTabIndex());
        }
    }

    /**
     * Own pages send the viewer's level under asukabu_level. Other pages send the viewed user's
     * id, name and level under the otheruser_ keys.
     */
    private void trackTitleTab() {
        Map<String, String> map = new HashMap<>();
        String level = user.getAnalyticLevel();
        String screen;

        if (isMyPage) {
            screen = "mypage_title";
            map.put("category", "mypage");
            map.put("page_detail", "mypage_title");
            map.put("asukabu_level", level);
        } else {
            screen = "profile_title";
            map.put("category", "profile");
            map.put("page_detail", "profile_title");
            map.put("otheruser_id", String.valueOf(user.id));
            map.put("otheruser_name", user.name);
            map.put("otheruser_level", level);
        }
        AnalyticsTracker.trackState(getContext(), screen, map);
    }

    /**
     * bindProfile also calls this on every bind, including onResume refreshes, whatever tab is
     * selected.
     */
    private void trackRankingTab() {
        Map<String, String> map = new HashMap<>();
        String level = user.getAnalyticLevel();
        String screen;

        if (isMyPage) {
            screen = "mypage_ranking";
            map.put("category", "mypage");
            map.put("page_detail", "mypage_ranking");
            map.put("asukabu_level", level);
        } else {
            screen = "profile_ranking";
            map.put("category", "profile");
            map.put("page_detail", "profile_ranking");
            map.put("otheruser_id", String.valueOf(user.id));
            map.put("otheruser_name", user.name);
            map.put("otheruser_level", level);
        }
        AnalyticsTracker.trackState(getContext(), screen, map);
    }

    /**
     * Uses the same map layout as the title and ranking trackers, under the history screen names.
     */
    void trackHistoryTab() {
        Map<String, String> map = new HashMap<>();
        String level = user.getAnalyticLevel();
        String screen;
        if (isMyPage) {
            screen = "mypage_history";
            map.put("category", "mypage");
            map.put("page_detail", "mypage_history");
            map.put("asukabu_level", level);
        } else {
            screen = "profile_history";
            map.put("category", "profile");
            map.put("page_detail", "profile_history");
            map.put("otheruser_id", String.valueOf(user.id));
            map.put("otheruser_name", user.name);
            map.put("otheruser_level", level);
        }
        AnalyticsTracker.trackState(getContext(), screen, map);
    }

    /**
     * Both counters open FollowActivity for userId. is_follower is true only when the follower
     * counter was tapped.
     */
    @OnClick({R.id.tv_my_follower, R.id.tv_my_following})
    void onClickOpenFollowPage(View v) {
        boolean isFollower = v.getId() == R.id.tv_my_follower;
        Intent intent = new Intent(getContext(), FollowActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("is_follower", isFollower);
        startActivity(intent);
    }

    /**
     * Reads the count back from the displayed text by deleting every non-digit. For example, 12
     * followed by the unit parses to 12, and a follow rewrites it as 13 followed by the unit. An
     * empty result, as after clearBindings, makes parseInt throw.
     */
    public void updateFollowerCount(boolean isFollow) {
        String cnt = tvMyFollower.getText().toString();
        cnt = cnt.replaceAll("[\\D]", "");
        int followerIntCnt = Integer.parseInt(cnt);
        if (isFollow) {
            followerIntCnt++;
        } else {
            followerIntCnt--;
        }

        cnt = String.valueOf(followerIntCnt);

        String unit = getString(R.string.unit_my_follower);
        String followerCnt = cnt + unit;
        tvMyFollower.setText(highlightCountSuffix(unit, followerCnt));
    }

    /**
     * This is the first-load path. It clears isLoading so onResume may refresh later, binds the
     * header, and schedules the user-id broadcast.
     */
    public void onProfileLoaded(UserDto value) {
        isLoading = false;
        bindProfile(value);
        handler.postDelayed(broadcastTask, 100);
    }

    /**
     * Empties the header texts and hides the buttons that bindProfile shows, so every bind starts clean.
     */
    private void clearBindings() {
        for (TextView tv : new TextView[]{tvUsername, tvMyComment, tvMyLike, tvMyFollowing, tvMyFollower, tvAbout, tvLevel}) {
            tv.setText(null);
        }
        btnSetting.setVisibility(View.GONE);
        btnNotice.setVisibility(View.GONE);
        btnFollow.setVisibility(View.GONE);
    }

    /**
     * Hands the loaded user to each tab that starts listening after bindProfile posted it; none
     * before the first load.
     */
    @Produce
    public UserDto produceUser() {
        return user;
    }

    /**
     * Rebuilds the whole header from value, which must be non-null. It clears the views, stores
     * the user and id, notifies userListener, and tracks the ranking state. It then fills the
     * avatar, name, counts, about text, level and buttons, may show a one-time coaching dialog,
     * and finally hands the user to the comment tab.
     */
    public void bindProfile(UserDto value) {
        clearBindings();
        user = value;
        userId = user.id;
        userListener.onUserLoaded(value);
        trackRankingTab();
        ImageLoader.loadCircleImage(getContext(), imgAvatar, value.thumbnailUrl, R.dimen.profile_avatar_size);
        tvUsername.setText(value.name);
        // A failure while formatting the counts is swallowed, and those texts stay empty from
        // clearBindings.
        try {
            String unitMyComment = getString(R.string.unit_my_comment);
            String unitMyLike = getString(R.string.unit_my_like);

            // For example, 5 comments becomes "5" followed by the unit string, and
            // highlightCountSuffix then shrinks only the unit.
            String myCommentCnt = user.comments_count + unitMyComment;
            String myLikesCnt = user.comments_good + unitMyLike;

            tvMyComment.setText(highlightCountSuffix(unitMyComment, myCommentCnt));
            tvMyLike.setText(highlightCountSuffix(unitMyLike, myLikesCnt));

            String unitMyFollowing = getString(R.string.unit_my_following);
            String unitMyFollower = getString(R.string.unit_my_follower);

            String myFollowingCnt = user.followings + unitMyFollowing;
            String myFollowerCnt = user.followers + unitMyFollower;

            tvMyFollowing.setText(highlightCountSuffix(unitMyFollowing, myFollowingCnt));
            tvMyFollower.setText(highlightCountSuffix(unitMyFollower, myFollowerCnt));

        } catch (Exception e) {
        }
        // Null or empty about text hides the view.
        if (user.aboutMe != null && !user.aboutMe.isEmpty()) {
            tvAbout.setText(user.aboutMe);
            tvAbout.setVisibility(View.VISIBLE);
        } else {
            tvAbout.setVisibility(View.GONE);
        }


        // Both values default to empty strings, so a missing class or grade adds nothing to the
        // level text.
        String grade = "";
        String parentGrade = "";

        if(user.klass != null){
            parentGrade = user.klass.name;
        }

        if(user.grade != null){
            grade =  user.grade;
        }

        // The class name is prefixed and drawn at 0.8 scale. For example, a 3-character class name
        // scales characters 0 to 3. When grade is empty, nothing is set and the level stays
        // cleared, even if a class exists.
        if(!TextUtils.isEmpty(grade)) {
            tvLevel.setText(SpanHelper.scaleRange(parentGrade + grade, 0.8f, 0, parentGrade.length()));
        }

        // The own-page buttons are chosen by comparing the loaded id with the stored signed-in id,
        // not by isMyPage.
        long id = PrefStore.getLong(getContext(), PrefKey.USER_ID);
        if (userId == id) {
            btnSetting.setVisibility(View.VISIBLE);

            // The cached init data is kept in initData so that onClickNotice can read it later.
            initData = PrefStore.getObjectForKey(getContext(), PrefKey.OBJ_INIT, InitializeDto.class);
            if(initData != null && initData.isCampaignWinner != null && initData.isCampaignWinner){
                btnNotice.setText(getString(R.string.notice_btn));
                btnNotice.setTextColor(getResources().getColor(R.color.red));
                btnNotice.setBackgroundResource(R.drawable.shape_white_corner_red_border);
                btnNotice.setVisibility(View.VISIBLE);
            }
        } else {
            btnFollow.setVisibility(View.VISIBLE);
            // These are the same two styles that onFollowResult switches between.
            if(value.isFollowing){
                btnFollow.setText(getString(R.string.btn_following));
                btnFollow.setTextColor(Color.WHITE);
                btnFollow.setBackgroundResource(R.drawable.shape_red_corner_white_border);
            }else {
                btnFollow.setText(getString(R.string.btn_follower));
                btnFollow.setTextColor(getResources().getColor(R.color.red));
                btnFollow.setBackgroundResource(R.drawable.shape_white_corner_red_border);
            }
        }

        // The dialog shows once. The flag is saved straight away, so later binds, including
        // onResume refreshes, skip it. If no setting is stored, no dialog appears.
        ShowcaseViewSetting coachSetting = PrefStore.getObjectForKey(getContext(), PrefKey.OBJ_SHOWCASE, ShowcaseViewSetting.class);
        if (coachSetting != null && !coachSetting.isShowedProfileMain) {
            CoatchingDialog.newInstance("マイページ", "歯車マークからプロフィールを入力してみましょう。\nまた自分のフォロー・フォロワーや過去のコメントや予想の履歴、ランキングも見られます！")
                    .show(getFragmentManager(), "dialog");
            coachSetting.isShowedProfileMain = true;
            PrefStore.putObjectForKey(getContext(), PrefKey.OBJ_SHOWCASE, coachSetting);
        }

        // Runs last, after the header is filled, and needs the comment tab to be at index 2.
        getCommentFragment().setUser(user);
    }

    /**
     * Blanks the header and leaves isLoading unchanged, so a failed first load also keeps onResume
     * from refreshing.
     */
    public void onProfileError(Throwable err) {
        timber.log.Timber.e(err);
        clearBindings();
        ErrorHandler.handleError(getContext(), err);
    }


    /**
     * Also gives tabIndex its starting value when the field is initialized.
     */
    @Override
    protected int getDefaultTab() {
        return 0;
    }

    /**
     * Must match the four addTab calls in setupTabs.
     */
    @Override
    public int getTabCount() {
        return 4;
    }
}
