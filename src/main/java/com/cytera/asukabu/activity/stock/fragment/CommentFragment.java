/*
 * Shows one of five comment lists, chosen by mode. A user list gets its mode from the arguments;
 * for the others the host sets the mode through the show methods or onStockLoaded. Every load
 * starts in onRefresh (page reset to 1, list cleared) or onLoadMore (page plus one), and then goes
 * through loadComments, which picks the service call from mode and the stored ids and delivers the
 * result to showComments. Posting a comment, a user-block event, the comment menu and like taps
 * either reload the list or update it in place.
 */
package com.cytera.asukabu.activity.stock.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseFragment;
import com.cytera.asukabu.activity.BaseRecyclerAdapter;
import com.cytera.asukabu.activity.message_room.RoomDetailActivity;
import com.cytera.asukabu.activity.stock.CommentActivity;
import com.cytera.asukabu.activity.stock.PostCommentActivity;
import com.cytera.asukabu.activity.user.ProfileActivity;
import com.cytera.asukabu.dto.CommentsDto;
import com.cytera.asukabu.dto.StockDto;
import com.cytera.asukabu.event.UserBlockEvent;
import com.cytera.asukabu.util.AnalyticsTracker;
import com.cytera.asukabu.util.ErrorHandler;
import com.cytera.asukabu.view.CommentLayout;
import com.squareup.otto.Subscribe;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Comment list of five kinds: the comments of the stock on screen (a tab of StockSwipeFragment), the
 * public timeline, the replies of one comment (the parent first) and a user's timeline or board
 * comments. Each page is posted on the bus, and so is the parent of a reply list.
 */
public class CommentFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseRecyclerAdapter.OnLoadMoreListener, StockSwipeFragment.StockCallback, CommentLayout.CommentClickListener {

    /**
     * These values index SCREEN_NAMES, where USER and USER_BOARD share "profile_comment".
     */
    private static final int STOCK = 0, PUBLIC = 1, REPLIES = 2, USER = 3, USER_BOARD = 4;
    private static final String[] SCREEN_NAMES = {"home_comment", "timeline", "timeline_comment_detail", "profile_comment", "profile_comment"};

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.tv_msg_no_data)
    TextView tvMsgNoData;
    @BindView(R.id.btn_post_comment)
    View btnPostComment;

    /**
     * Stays STOCK until a show method or the arguments change it.
     */
    private int mode = STOCK;
    private long stockId;
    private String asukabuDate;
    private long commentId;
    private long userId;
    /**
     * A 1-based number for the page that the next request will fetch.
     */
    private int page = 1;
    private CommentAdapter adapter;

    public static CommentFragment newUserComments(long userId) {
        return newInstance(USER, userId);
    }

    public static CommentFragment newUserBoardComments(long userId) {
        return newInstance(USER_BOARD, userId);
    }

    /**
     * The mode and user id are stored as arguments and read in onViewCreated, where they replace
     * any mode set earlier.
     */
    private static CommentFragment newInstance(int mode, long userId) {
        CommentFragment fragment = new CommentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        bundle.putLong("user_id", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void showPublicComments() {
        show(PUBLIC);
    }

    public void showTimelineComments() {
        show(STOCK);
    }

    /**
     * commentId is set before show, because show may reload at once and loadComments reads it.
     */
    public void showReplies(long commentId) {
        this.commentId = commentId;
        show(REPLIES);
    }

    /**
     * The host registers this fragment to receive onStockLoaded.
     */
    public StockSwipeFragment.StockCallback asStockSwipeListener() {
        return this;
    }

    @Override
    public void onStockLoaded(StockDto stock) {
        // The stock id and date are stored before show(STOCK), so the load that show may start can
        // use them.
        stockId = stock.stock.stockId;
        asukabuDate = stock.asukabuDate;
        show(STOCK);
    }

    /**
     * Before the view exists only the kind is kept; onViewCreated loads it.
     */
    private void show(int mode) {
        this.mode = mode;
        // adapter is null until onViewCreated, which then loads the chosen mode.
        if (adapter != null) {
            onRefresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // only a user's lists come with arguments, and nobody posts into them from here
        if (getArguments() != null) {
            mode = getArguments().getInt("mode");
            userId = getArguments().getLong("user_id");
            btnPostComment.setVisibility(View.GONE);
        }
        // Creating the adapter here is what lets later show calls reload at once.
        adapter = new CommentAdapter(getContext());
        adapter.setLoadMoreListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        // First load for whichever mode is set by now.
        onRefresh();
    }

    @SuppressLint("CheckResult")
    private void loadComments() {
        Observable<CommentsDto> request;
        // default covers STOCK and any value not listed.
        switch (mode) {
            case PUBLIC:
                request = service.getPublicComments(page);
                break;
            case REPLIES:
                request = service.getCommentReplies(commentId, page);
                break;
            case USER:
                request = service.getUserComments(userId, page);
                break;
            case USER_BOARD:
                request = service.getUserBoardComment(userId, page);
                break;
            default:
                // the stock's comments wait until its stock is loaded
                if (stockId == 0) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                // With an asukabu date, the pickup comments for that date are requested; without
                // one, the plain comment list of the stock.
                request = asukabuDate != null ? service.getPickupComments(stockId, asukabuDate, page) : service.getComments(stockId, page);
        }
        // The spinner stays on until showComments or showError turns it off.
        refreshLayout.setRefreshing(true);
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showComments, this::showError);
    }

    /**
     * A reply list comes as the parent comment plus reply_comments; the parent heads the first page.
     */
    public void showComments(CommentsDto dto) {
        refreshLayout.setRefreshing(false);
        // In a reply list, the items and paging come from replyComments; in every other list they
        // come from the response itself.
        CommentsDto comments = dto.replyComments != null ? dto.replyComments : dto;
        if (dto.comment != null) {
            // The parent is added only on page 1, so later pages do not add it again.
            if (page == 1) {
                adapter.addItem(dto.comment);
            }
            bus.post(dto.comment);
        }
        adapter.addItems(comments.items);
        // For example, attr.page 2 with lastPage 3 keeps load-more on; page 3 of 3, or a missing
        // attr, turns it off.
        adapter.setLoadingMore(comments.attr != null && comments.attr.page < comments.attr.lastPage);
        // The parent of a reply list counts as data, so that list never shows the empty message.
        tvMsgNoData.setVisibility(adapter.getDataCount() == 0 ? View.VISIBLE : View.GONE);
        bus.post(dto);
    }

    public void showError(Throwable throwable) {
        refreshLayout.setRefreshing(false);
        ErrorHandler.handleError(getContext(), throwable);
    }

    @Override
    public void onRefresh() {
        page = 1;
        // Old rows are cleared before the request, so the new page 1 is not added to the previous
        // results.
        adapter.clearItems();
        adapter.setLoadingMore(false);
        loadComments();
    }

    @Override
    public void onLoadMore() {
        page++;
        // Load-more stays off until showComments sets it again from the new page's attr.
        adapter.setLoadingMore(false);
        loadComments();
    }

    @OnClick(R.id.btn_post_comment)
    void clickPostComment() {
        Intent intent = new Intent(getContext(), PostCommentActivity.class);
        // PUBLIC, USER and USER_BOARD open the post screen with no extras.
        if (mode == REPLIES) {
            intent.putExtra("key_comment_id", commentId);
        } else if (mode == STOCK) {
            intent.putExtra("key_stock_id", stockId);
            intent.putExtra("key_asukabu_date", asukabuDate);
        }
        // onActivityResult does not check the request code, so RESULT_OK from this screen or from
        // the comment screen (22) reloads from page 1.
        startActivityForResult(intent, 21);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
    }

    @Subscribe
    public void onUserBlocked(UserBlockEvent event) {
        // Any block event reloads the list from page 1.
        onRefresh();
    }

    @Override
    public void onCommentClick(CommentsDto.Item item) {
        // Board comments open their board thread; in REPLIES mode a tap does nothing.
        if (mode == USER_BOARD) {
            Intent intent = new Intent(getContext(), RoomDetailActivity.class);
            intent.putExtra("key_thread_board_id", item.boardThreadId);
            startActivity(intent);
        } else if (mode != REPLIES) {
            // a reply opens the thread of its parent
            Intent intent = new Intent(getContext(), CommentActivity.class);
            // For example, parentId 42 opens thread 42, while parentId 0 opens the tapped comment
            // itself.
            intent.putExtra("comment_id", item.parentId > 0 ? item.parentId : item.commentId);
            // 0 is sent when the item has no user.
            intent.putExtra("user_id", item.user != null ? item.user.id : 0);
            intent.putExtra("is_timeline_comment_details", mode == PUBLIC);
            startActivityForResult(intent, 22);
        }
    }

    @Override
    public void onAvatarClick(long userId) {
        Intent intent = new Intent(getContext(), ProfileActivity.class);
        intent.putExtra("user_id", userId);
        startActivity(intent);
    }

    @Override
    public void onCommentMenu() {
        // Any menu action reloads the list from page 1.
        onRefresh();
    }

    /**
     * A tap removes the user's like when there is one, else adds one.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onLoveClick(CommentsDto.Item item) {
        Map<String, String> map = new HashMap<>();
        map.put("comment_id", String.valueOf(item.commentId));
        // The tap is tracked before the request, so failed requests are tracked as well.
        AnalyticsTracker.trackAction(getContext(), "praise_tap", getScreenName(), map);
        (item.mygood ? service.removeLike(item.commentId) : service.like(item.commentId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dto -> onLikeChanged(item), this::showError);
    }

    private void onLikeChanged(CommentsDto.Item item) {
        // The count changes only after the server call succeeds; for example, goods 5 with mygood
        // true becomes 4 with mygood false.
        item.goods += item.mygood ? -1 : 1;
        item.mygood = !item.mygood;
        // The whole list is redrawn to show the new count.
        adapter.notifyDataSetChanged();
    }

    public void trackHomeScreen() {
        trackState("home");
    }

    public void trackTimelineScreen() {
        trackState("timeline");
    }

    /**
     * Uses the same category as trackTimelineScreen; only page_detail, taken from mode, tells them
     * apart.
     */
    public void trackTimelineCommentDetail() {
        trackState("timeline");
    }

    private void trackState(String category) {
        Map<String, String> params = new HashMap<>();
        params.put("category", category);
        params.put("page_detail", getScreenName());
        // The screen name for the current mode is used both as the state name and as page_detail.
        AnalyticsTracker.trackState(getContext(), getScreenName(), params);
    }

    @Override
    public String getScreenName() {
        // mode is always one of the five constants, so it stays within the array's five entries.
        return SCREEN_NAMES[mode];
    }

    class CommentViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
        final CommentLayout commentLayout;

        CommentViewHolder(View itemView) {
            super(itemView);
            commentLayout = itemView.findViewById(R.id.item_container);
            // Every row sends its clicks, avatar taps, menu actions and likes to this fragment.
            commentLayout.setCommentClickListener(CommentFragment.this);
        }
    }

    /**
     * Replies are shown in full, with their links clickable.
     */
    class CommentAdapter extends BaseRecyclerAdapter<CommentsDto.Item, CommentViewHolder> {

        CommentAdapter(Context context) {
            super(context);
        }

        @Override
        protected CommentViewHolder newViewHolder(ViewGroup parent) {
            return new CommentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false));
        }

        @Override
        protected void bindItem(CommentViewHolder holder, CommentsDto.Item item) {
            // mode is read when the row is bound, so rows bound after a mode change follow the new
            // mode.
            holder.commentLayout.bindComment(item, mode == REPLIES);
            if (mode == REPLIES) {
                holder.commentLayout.linkifyComment();
            }
        }
    }
}
