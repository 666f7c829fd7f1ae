/*
 * Hosts a user's profile with three tabs, comments, board comments and bookmarks. Each tab is a
 * child fragment created once in onCreate from the user_id argument and swapped into R.id.ln_main
 * on tap. currentTab indexes both tabFragments and tabViews, and the selected tab's view is
 * disabled so it cannot be tapped again. Otto events fill the comment totals and the follow
 * button, whose flow is like ProfMainCommentFragment's: confirm before unfollowing, flip the local
 * flag on success, restyle, and inform a ProfileSwipeFragment parent.
 */
package com.cytera.asukabu.activity.user.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseFragment;
import com.cytera.asukabu.activity.message_room.fragment.ChannelFragment;
import com.cytera.asukabu.activity.stock.fragment.CommentFragment;
import com.cytera.asukabu.dto.CommentsDto;
import com.cytera.asukabu.dto.UserDto;
import com.cytera.asukabu.util.ErrorHandler;
import com.cytera.asukabu.util.NumberFormatter;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.view.CustomDialog;
import com.squareup.otto.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ProfMainFragment extends BaseFragment
{
    public ProfMainFragment(){
        super();
    }

    @BindView(R.id.tv_good_comments)
    TextView tvGoodComments;
    @BindView(R.id.tv_sum_comments)
    TextView tvSumComments;
    @BindView(R.id.btn_follow)
    TextView btnFollow;
    @BindView(R.id.frm_btn_follow)
    View frmBtnFollow;
    @BindViews({R.id.tab_comment, R.id.tab_question, R.id.tab_answer})
    View[] tabViews;

    private long userId;
    /**
     * Set only by onHasUserDto; clickFollow and onFollowChanged read its isFollowing flag.
     */
    private UserDto userDto;
    private int currentTab;
    /**
     * Created once in onCreate and reused, so each tab switch puts the same instance back into the
     * container.
     */
    private Fragment[] tabFragments = new Fragment[3];

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // getArguments() is dereferenced directly, so arguments must be set; a missing user_id
        // gives 0, and the tab fragments are built with that value and not rebuilt when a UserDto
        // later arrives.
        userId = getArguments().getLong("user_id", 0L);
        tabFragments[0] = CommentFragment.newUserComments(userId);
        tabFragments[1] = CommentFragment.newUserBoardComments(userId);
        tabFragments[2] = ChannelFragment.createForUser(userId, "bookmarks");
        // Tab 0 is shown first, and currentTab 0 matches it when onViewCreated marks the selected
        // tab.
        getChildFragmentManager().beginTransaction().replace(R.id.ln_main, tabFragments[0]).commit();
        currentTab = 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_profile_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // All tabs are enabled, then the current one is disabled; after a view rebuild this
        // restores the selection from currentTab, e.g. currentTab 2 leaves the third tab disabled.
        for (View tabView : tabViews) {
            tabView.setEnabled(true);
        }
        tabViews[currentTab].setEnabled(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is handed to the visible tab's fragment before super runs.
        tabFragments[currentTab].onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.tab_comment, R.id.tab_question, R.id.tab_answer})
    void clickTabs(View v) {
        switch (v.getId()) {
            case R.id.tab_comment:
                // The follow button's frame is shown only while the comments tab is selected.
                frmBtnFollow.setVisibility(View.VISIBLE);
                currentTab = 0;
                break;

            case R.id.tab_question:
                frmBtnFollow.setVisibility(View.GONE);
                currentTab = 1;
                break;

            case R.id.tab_answer:
                frmBtnFollow.setVisibility(View.GONE);
                currentTab = 2;
                break;

        }
        // An id outside the three cases leaves currentTab unchanged, so the same fragment is put
        // back.
        getChildFragmentManager().beginTransaction().replace(R.id.ln_main, tabFragments[currentTab]).commit();
        for (View tabView : tabViews) {
            tabView.setEnabled(true);
        }
        tabViews[currentTab].setEnabled(false);
    }

    @Subscribe
    public void onHasCommentsDto(CommentsDto dto) {
        if (dto.user != null) {
            // Unlike ProfMainCommentFragment, these counts are passed through NumberFormatter.
            tvGoodComments.setText(NumberFormatter.format(dto.user.goods));
            tvSumComments.setText(NumberFormatter.format(dto.user.comments));
        }
    }

    @Subscribe
    public void onHasUserDto(UserDto dto) {
        userId = dto.id;
        this.userDto = dto;
        // Hidden with INVISIBLE, keeping its layout space, when the stored PrefKey.USER_ID equals
        // this profile's id.
        if (PrefStore.getLong(activity, PrefStore.PrefKey.USER_ID) == userId) {
            btnFollow.setVisibility(View.INVISIBLE);
        } else {
            btnFollow.setVisibility(View.VISIBLE);
            if (dto.isFollowing) {
                btnFollow.setText("フォロー中");
                btnFollow.setTextColor(Color.WHITE);
                btnFollow.setBackgroundResource(R.drawable.bg_button_red);
            } else {
                btnFollow.setText("フォローする");
                btnFollow.setTextColor(getResources().getColor(R.color.red));
                btnFollow.setBackgroundResource(R.drawable.bg_red_border);
            }
            // 8 dp becomes pixels, truncated: density 3.0 gives 24 px, while 1.33 gives 10.64, cut
            // to 10; it comes after setBackgroundResource, which can reset padding.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            btnFollow.setPadding(padding, padding, padding, padding);
        }
    }

    @SuppressLint("CheckResult")
    @OnClick(R.id.btn_follow)
    void clickFollow() {
        // When already following, nothing is sent until the dialog's confirm button calls
        // onConfirmUnfollow.
        if (userDto.isFollowing) {
            CustomDialog.newInstanceWithButtons("フォローをやめてもよろしいですか。",
                    new CustomDialog.ButtonConfig("はい", this::onConfirmUnfollow),
                    new CustomDialog.ButtonConfig("いいえ", ProfMainFragment::dismissDialog))
                    .showDialog(getFragmentManager());
        } else {
            // Network work runs on io and results arrive on the main thread. A reply that comes
            // after the view is gone is dropped.
            requests.add(service.postFollow(userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onFollowChanged, this::onFollowError));
        }
    }

    /**
     * Confirm-button callback; it shares the success and error handlers with postFollow.
     */
    private void onConfirmUnfollow(DialogInterface di, int id) {
        requests.add(service.deleteFollow(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFollowChanged, this::onFollowError));
    }

    /**
     * Static because the cancel button only closes the dialog.
     */
    private static void dismissDialog(DialogInterface di, int id) {
        di.dismiss();
    }

    @SuppressWarnings({"unused"})
    public void onFollowChanged(UserDto userDto) {
        // The returned UserDto is ignored; the flag is flipped locally, so each success counts as
        // the opposite of the previous state.
        this.userDto.isFollowing = !this.userDto.isFollowing;
        if (this.userDto.isFollowing) {
            btnFollow.setText("フォロー中");
            btnFollow.setTextColor(Color.WHITE);
            btnFollow.setBackgroundResource(R.drawable.bg_button_red);
        } else {
            btnFollow.setText("フォローする");
            btnFollow.setTextColor(getResources().getColor(R.color.red));
            btnFollow.setBackgroundResource(R.drawable.bg_red_border);
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        btnFollow.setPadding(padding, padding, padding, padding);

        // pass the new follow state on to the parent profile fragment
        if (getParentFragment() instanceof ProfileSwipeFragment) {
            ((ProfileSwipeFragment) getParentFragment()).updateFollowerCount(this.userDto.isFollowing);
        }
    }

    /**
     * A failure changes neither isFollowing nor the button; only ErrorHandler reacts.
     */
    public void onFollowError(Throwable throwable) {
        ErrorHandler.handleError(activity, throwable);
    }
}
