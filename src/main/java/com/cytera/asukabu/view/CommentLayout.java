/*
 * Shows one comment row. bindComment fills the avatar, name, text, elapsed time, like and reply
 * counts and a bet badge from a CommentsDto.Item and remembers that item. The click handlers later
 * hand that same item, or its user id, to the CommentClickListener the caller set. The fields are
 * filled by view binding in onFinishInflate, so bindComment and the handlers need inflation to be
 * finished first. The menu button goes through the hosting BaseActivity's context menu instead of
 * calling the listener directly.
 */
package com.cytera.asukabu.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity;
import com.cytera.asukabu.util.DateFormatter;
import com.cytera.asukabu.util.ImageLoader;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.dto.CommentsDto;
import com.cytera.asukabu.dto.UserDto;

import java.util.regex.Pattern;

public class CommentLayout extends LinearLayout {

    @BindView(R.id.tv_comment)
    TextView tvComment;

    @BindView(R.id.img_avatar)
    ImageView imgAvatar;

    @BindView(R.id.frm_avatar)
    View frmAvatar;

    @BindView(R.id.img_bet_status)
    ImageView imgBetStatus;

    @BindView(R.id.item_container)
    LinearLayout mLlComment;

    @BindView(R.id.tv_username)
    TextView tvUsername;

    @BindView(R.id.tv_datetime)
    TextView tvDatetime;

    @BindView(R.id.tv_love)
    TextView tvLoves;

    @BindView(R.id.tv_replies)
    TextView tvReplies;

    @BindView(R.id.ln_header)
    View lnHeader;

    @BindView(R.id.btn_show_menu)
    View btnShowMenu;

    /**
     * Last bound item. Each click handler does nothing while it is null, so clicks before the
     * first bindComment are ignored.
     */
    private CommentsDto.Item commentItem;

    public CommentsDto.Item getCommentItem() {
        return commentItem;
    }

    public interface CommentClickListener {
        void onAvatarClick(long userId);
        void onCommentMenu();
        void onCommentClick(CommentsDto.Item item);
        void onLoveClick(CommentsDto.Item item);
    }

    public CommentClickListener listener;

    public CommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    /**
     * Turns URLs in the comment text into tappable links. The pattern needs an http or https
     * scheme, a host with at least one dot-separated segment after the first, and an optional
     * path. The empty scheme argument keeps each match as its own link target. Call it after
     * bindComment, because setText replaces the text that carries the link spans.
     */
    public void linkifyComment() {
        tvComment.setLinksClickable(true);
        Pattern pattern = Pattern.compile("(http://|https://)[a-zA-Z_0-9\\-]+(\\.\\w[a-zA-Z_0-9\\-]+)+(/[#&\\-=?\\+%/\\.\\w]+)?");
        Linkify.addLinks(tvComment, pattern, "");
    }

    public void setCommentClickListener(CommentClickListener listener) {
        this.listener = listener;
    }

    public void bindComment(CommentsDto.Item data, boolean isFullMode) {
        // A null item leaves the earlier contents and commentItem unchanged.
        if (data == null) return;
        mLlComment.setVisibility(VISIBLE);
        this.commentItem = data;
        tvComment.setText(data.text.trim());
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_gray));
        UserDto user = data.user;
        // The avatar and name come from the nested user when it is present, otherwise from the
        // item's own thumbnail and name fields.
        ImageLoader.loadCircleImage(getContext(), imgAvatar, user != null ? user.thumbnailUrl : data.thumbnail_url, R.dimen.avatar_width);

        int bet = data.bet;
        int resBg = android.R.color.transparent;
        int imgBet = android.R.color.transparent;
        // A bet of 1 gives the up ring and badge, and 2 gives the down ones. Any other value
        // leaves the background and badge transparent and hides the badge while keeping its space.
        switch (bet) {
            case 1:
                resBg = R.drawable.bg_cicle_up;
                imgBet = R.drawable.status_up;
                imgBetStatus.setVisibility(VISIBLE);
                break;
            case 2:
                resBg = R.drawable.bg_cicle_down;
                imgBet = R.drawable.status_down;
                imgBetStatus.setVisibility(VISIBLE);
                break;
            default:
                imgBetStatus.setVisibility(INVISIBLE);
                break;
        }
        frmAvatar.setBackgroundResource(resBg);
        imgBetStatus.setImageResource(imgBet);

        tvUsername.setText(user != null ? user.name : data.name);
        String datestring = PrefStore.getString(getContext(), PrefStore.PrefKey.CURRENT_TIME);

        // Elapsed time is measured against the stored current-time preference, not the device
        // clock. If either time is missing, the text view keeps what it showed before.
        if (data.commentAt == null || datestring == null) {
            //do nothing
        } else {
            String elapsedTime = DateFormatter.formatElapsedTime(getContext(), data.commentAt, datestring);
            tvDatetime.setText(elapsedTime);
        }
        tvLoves.setText(String.format("%d", data.goods));
        tvReplies.setText(String.format("%d", data.replies));

        int resid = data.mygood ? R.mipmap.icon_comment_like_active: R.mipmap.icon_comment_like;
        tvLoves.setCompoundDrawablesWithIntrinsicBounds(resid, 0, 0, 0);

        resid = data.myreply ? R.mipmap.icon_comment_re_active: R.mipmap.icon_comment_re;
        tvReplies.setCompoundDrawablesWithIntrinsicBounds(resid, 0, 0, 0);

        int color = data.myreply ? ContextCompat.getColor(getContext(), R.color.red_lighter)
                : ContextCompat.getColor(getContext(),R.color.gray_text) ;
        tvReplies.setTextColor(color);

        // The reply count is hidden in full mode and for replies themselves, whose parentId is
        // above zero. For example, parentId 0 in list mode shows it.
        tvReplies.setVisibility(isFullMode || commentItem.parentId > 0 ? GONE : VISIBLE);
    }

    @OnClick({R.id.tv_comment, R.id.ln_header})
    void clickComment() {
        if (listener != null && commentItem != null) {
            listener.onCommentClick(commentItem);
        }
    }

    @OnClick(R.id.img_avatar)
    void clickAvatar() {
        if (listener != null && commentItem != null) {
            // comments without a user have no profile to open
            if (commentItem.user != null) {
                listener.onAvatarClick(commentItem.user.id);
            }
        }
    }

    @OnClick(R.id.tv_love)
    void clickLove(View view) {
        // The like animation plays on every tap, even when no listener or item is set.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.like_animation);
        view.startAnimation(animation);
        if (listener != null && commentItem != null) {
            listener.onLoveClick(commentItem);
        }
    }

    @OnClick(R.id.btn_show_menu)
    void clickMenu() {
        // The context must be a BaseActivity, or this cast throws. The listener is handed to the
        // activity only when both it and the item exist. The view is then registered, opened and
        // unregistered at once, so its context menu comes up from this button and not from a long
        // press.
        BaseActivity activity =  (BaseActivity)getContext();
        if (listener != null && commentItem != null)
            activity.commentListener = listener;
        activity.registerForContextMenu(this);
        activity.openContextMenu(this);
        activity.unregisterForContextMenu(this);
    }
}
