/*
 * Shows a user's comment totals, a follow button and that user's comment list in a child
 * CommentFragment. A UserDto event sets userId and userDto, styles the button by follow state or
 * hides it on one's own profile, and adds the child list if none was restored. CommentsDto events
 * then fill the good and total counts. Tapping the button follows at once, or asks for
 * confirmation first when already following; both requests end in onFollowChanged, which flips the
 * stored flag, restyles the button and informs a ProfileSwipeFragment parent.
 */
package com.cytera.asukabu.activity.user.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseFragment;
import com.cytera.asukabu.activity.stock.fragment.CommentFragment;
import com.cytera.asukabu.dto.CommentsDto;
import com.cytera.asukabu.dto.UserDto;
import com.cytera.asukabu.util.ErrorHandler;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.view.CustomDialog;
import com.squareup.otto.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ProfMainCommentFragment extends BaseFragment
{
    public ProfMainCommentFragment()
    {
        super();
    }

    @BindView(R.id.tv_good_comments)
    TextView tvGoodComments;
    @BindView(R.id.tv_sum_comments)
    TextView tvSumComments;
    @BindView(R.id.btn_follow)
    TextView btnFollow;

    private long userId;
    /**
     * The null check in onHasUserDto relies on this field to keep the list from being added a
     * second time.
     */
    private @Nullable CommentFragment commentFragment;
    /**
     * Set only by onHasUserDto; clickFollow and onFollowChanged read its isFollowing flag, so they
     * need that event to have arrived first.
     */
    private UserDto userDto;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_prof_main_comment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Gets the child CommentFragment restored with the view. It is null until the user
        // arrives, hence @Nullable.
        commentFragment = (CommentFragment) getChildFragmentManager().findFragmentById(R.id.comment_fragment);
    }

    @Subscribe
    public void onHasUserDto(UserDto dto) {
        userId = dto.id;
        this.userDto = dto;
        // When the id stored under PrefKey.USER_ID equals this profile's id the button is hidden;
        // INVISIBLE keeps its space in the layout.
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
            // 8 dp is converted to pixels and truncated by the cast: density 2.0 gives 16 px,
            // while density 1.33 gives 10.64, cut to 10. It is set after setBackgroundResource,
            // which can reset padding to the drawable's own.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            btnFollow.setPadding(padding, padding, padding, padding);
        }
        // The user's comments, listed once; their pages bring the totals.
        if (commentFragment == null) {
            // The list is built for this event's user id; a later UserDto for another user does
            // not replace it.
            commentFragment = CommentFragment.newUserComments(userId);
            getChildFragmentManager().beginTransaction().replace(R.id.comment_fragment, commentFragment).commit();
        }
    }

    @Subscribe
    public void onHasCommentsDto(CommentsDto dto) {
        // Counts are written only when the response carries a user block; otherwise the earlier
        // text stays.
        if (dto.user != null) {
            tvGoodComments.setText(String.valueOf(dto.user.goods));
            tvSumComments.setText(String.valueOf(dto.user.comments));
        }
    }

    @SuppressLint("CheckResult")
    @OnClick(R.id.btn_follow)
    void clickFollow() {
        // When already following, no request is sent here; deleteFollow waits for the dialog's
        // confirm button.
        if (userDto.isFollowing) {
            CustomDialog.newInstanceWithButtons("フォローをやめてもよろしいですか。",
                                                new CustomDialog.ButtonConfig("はい", this::onConfirmUnfollow),
                                                new CustomDialog.ButtonConfig("いいえ", ProfMainCommentFragment::dismissDialog))
                        .showDialog(getFragmentManager());
        } else {
            // The request runs on the io scheduler and its result is delivered on the main thread,
            // where the button is touched. A reply that comes after the view is gone is dropped.
            requests.add(service.postFollow(userId)
                   .subscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe(this::onFollowChanged, this::onFollowError));
        }
    }

    /**
     * Confirm-button callback; it shares the success and error handlers with the follow request in
     * clickFollow.
     */
    private void onConfirmUnfollow(DialogInterface di, int id) {
        requests.add(service.deleteFollow(userId)
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(this::onFollowChanged, this::onFollowError));
    }

    /**
     * Static because the cancel button only needs to close the dialog.
     */
    private static void dismissDialog(DialogInterface di, int id) {
        di.dismiss();
    }

    @SuppressWarnings({"unused"})
    public void onFollowChanged(UserDto userDto) {
        // The response body is not read; the local flag is flipped instead, so each success is
        // taken to mean the opposite of the state before the request.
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
     * A failure leaves isFollowing and the button unchanged; only ErrorHandler reacts.
     */
    public void onFollowError(Throwable throwable) {
        ErrorHandler.handleError(activity, throwable);
    }
}
