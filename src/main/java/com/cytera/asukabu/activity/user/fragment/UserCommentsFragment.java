/*
 * Shows a paged, pull-to-refresh list of one user's comments, either timeline comments or board
 * comments depending on the comment type argument. The user id comes from the arguments or from
 * setUserId, or stays -1. Together with the type, it picks one of four service calls in
 * loadComments. Each response lands in showComments, which appends rows to CommentAdapter and
 * switches the load-more footer and the empty-list message; onLoadMore and onRefresh move the
 * shared page counter before calling loadComments again. Row taps open the comment or the board
 * thread, and like taps flip the item's local like state once the server call succeeds.
 */
package com.cytera.asukabu.activity.user.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseFragment;
import com.cytera.asukabu.activity.BaseRecyclerAdapter;
import com.cytera.asukabu.activity.message_room.RoomDetailActivity;
import com.cytera.asukabu.activity.stock.CommentActivity;
import com.cytera.asukabu.dto.CommentsDto;
import com.cytera.asukabu.util.AnalyticsTracker;
import com.cytera.asukabu.util.ErrorHandler;
import com.cytera.asukabu.view.CommentLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the refresh listener, the adapter's load-more listener and the receiver of profile id
 * updates, so all three paths meet in loadComments and share page and userId.
 */
public class UserCommentsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseRecyclerAdapter.OnLoadMoreListener, ProfileSwipeFragment.UserIdSetter {

    /**
     * Only the comment type goes into the arguments. onViewCreated reads "user_id" from the same
     * bundle and falls back to the id setUserId gave, or to -1, which means the signed-in user's
     * own list.
     */
    public static UserCommentsFragment newInstance(int commentType) {

        UserCommentsFragment fragment = new UserCommentsFragment();
        Bundle bundle = new Bundle();
        // onViewCreated reads this key back with a default of 0, so any type other than 6 is
        // treated as timeline comments.
        bundle.putInt("c_type", commentType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * These three fields are filled by UserCommentsFragment_ViewBinding from the inflated layout
     * and are null before that and after unbind.
     */
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_msg_no_data)
    TextView tvMsgNoData;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    /**
     * A negative id selects the signed-in user's own endpoints in loadComments and the mypage
     * screen name; an id of 0 or more goes to the per-user endpoints.
     */
    private long userId = -1;
    private int commentType;

    private CommentAdapter adapter;

    /**
     * One-based page number sent with every request; onLoadMore raises it by one and onRefresh
     * puts it back to 1.
     */
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_comments, container, false);
    }

    /**
     * new Handler() binds to the calling thread's looper, so loadComments runs only after the
     * current message finishes. This neither resets page nor clears the list, so the results are
     * appended to the rows already shown. Before the view exists, onViewCreated keeps the id and
     * makes the load instead.
     */
    @Override
    public void setUserId(long userId) {
        this.userId = userId;
        timber.log.Timber.d("mUserId = " + this.userId);
        if (getView() == null) {
            return;
        }
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                loadComments();
            }
        });
    }

    /**
     * Create Single Comment View Holder
     */
    class CommentViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

        @BindView(R.id.item_container)
        CommentLayout commentLayout;

        public CommentViewHolder(View itemView, CommentLayout.CommentClickListener listener) {
            super(itemView);
            // The listener is set once, when the holder is built, so a recycled holder keeps
            // whatever listener the adapter had at creation time.
            commentLayout.setCommentClickListener(listener);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new adapter is built each time the view is created, so rows from an earlier view are
        // not carried over.
        adapter = new CommentAdapter(getContext());
        adapter.setLoadMoreListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recyclerView.setAdapter(adapter);

        // The argument's id, if any, wins; otherwise an id from an earlier setUserId call stays, or
        // -1 when there was none.
        userId = getArguments().getLong("user_id", userId);
        // Every type other than 6 is handled as timeline comments, both by the click handler below
        // and by loadComments.
        commentType = getArguments().getInt("c_type", 0);

        adapter.setCommentClickListener(new CommentLayout.CommentClickListener() {
            @Override
            public void onCommentClick(CommentsDto.Item item) {
                // Board comments open the room detail screen for their thread instead of a comment
                // detail.
                if (commentType == 6) {
                    Intent intent = new Intent(getContext(), RoomDetailActivity.class);
                    intent.putExtra("key_thread_board_id", item.boardThreadId);
                    intent.putExtra("key_thread_board_from_profile_comment", true);
                    startActivity(intent);
                } else {
                    // Start a detail activity : parent comment id, if this comment is reply
                    long targetCommentId = item.parentId > 0 ? item.parentId : item.commentId;
                    // For example, a reply with parentId 42 and commentId 99 opens comment 42,
                    // while a top-level comment with parentId 0 opens 99.
                    Intent intent = new Intent(getContext(), CommentActivity.class);
                    intent.putExtra("comment_id", targetCommentId);
                    startActivity(intent);
                }
            }

            @Override
            public void onAvatarClick(long userId) {

            }

            @Override
            @SuppressLint("CheckResult")
            public void onLoveClick(final CommentsDto.Item item) {
                // The tap is logged with the comment id and the current screen name before the
                // request, whether or not the request later succeeds.
                Map<String, String> map = new HashMap<>();
                map.put("comment_id", String.valueOf(item.commentId));
                AnalyticsTracker.trackAction(getContext(), "praise_tap", getScreenName(), map);

                // The item's current mygood flag picks the request: an already liked item sends
                // removeLike, any other sends like.
                if (item.mygood) {
                    // Delete Good
                    service
                            .removeLike(item.commentId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(commentsDto -> onUnlikeSuccess(item, commentsDto),
                                    throwable -> onUnlikeError(throwable));
                } else {
                    // Register Good
                    service
                            .like(item.commentId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(commentsDto -> onLikeSuccess(item, commentsDto),
                                    throwable -> onLikeError(throwable));
                }
            }

            // Flips the item's local state instead of reading the response. For example, liked
            // with goods 5 becomes unliked with 4, and unliked with 5 becomes liked with 6.
            private void onUnlikeSuccess(CommentsDto.Item item, CommentsDto commentsDto) throws Exception {
                if (item.mygood) {
                    item.goods--;
                    item.mygood = false;
                } else {
                    item.goods++;
                    item.mygood = true;
                }
                // notifyDataSetChanged redraws every row, because the item's position is not known
                // here.
                adapter.notifyDataSetChanged();
            }

            // On failure the progress is dismissed and nothing else changes, so the item keeps its
            // old count and flag.
            private void onUnlikeError(Throwable throwable) throws Exception {
                dismissProgress();
            }

            // Same toggle as onUnlikeSuccess, so the shown count changes only once the like call
            // reports success.
            private void onLikeSuccess(CommentsDto.Item item, CommentsDto commentsDto) throws Exception {
                if (item.mygood) {
                    item.goods--;
                    item.mygood = false;
                } else {
                    item.goods++;
                    item.mygood = true;
                }
                adapter.notifyDataSetChanged();
            }

            private void onLikeError(Throwable throwable) throws Exception {
                dismissProgress();
            }

            @Override
            public void onCommentMenu() {
                onRefresh();
            }
        });

        refreshLayout.setOnRefreshListener(this);
        // An id given before the view existed loads its first page now.
        if (userId >= 0) {
            loadComments();
        }
    }

    /**
     * Starts the spinner and sends one request for the current page; the result goes to
     * showComments or showError, both on the main thread. Calling this again before a response
     * arrives sends another request for whatever page is set at that moment.
     */
    @SuppressLint("CheckResult")
    private void loadComments() {

        // refreshLayout is null before the view is bound and after unbind, so in those states no
        // request is sent.
        if (refreshLayout != null) {

            if (refreshLayout != null && !refreshLayout.isRefreshing())
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                });

            // Type and id choose the endpoint. Type 6 with an id of 0 or more calls
            // getUserBoardComment, and type 6 with -1 calls getMyBoardComment. Other types call
            // getUserComments or getMyUserComment in the same way.
            if (commentType == 6) {
                if (userId >= 0) {
                    service.getUserBoardComment(userId, page)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::showComments, this::showError);
                } else {
                    service.getMyBoardComment(page)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::showComments, this::showError);
                }
            } else {
                if (userId >= 0) {
                    service.getUserComments(userId, page)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::showComments, this::showError);
                } else {
                    service.getMyUserComment(page)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::showComments, this::showError);
                }
            }
        }
    }

    /**
     * Relies on BaseRecyclerAdapter for the item list, setLoadingMore, clearItems and
     * getDataCount, and adds comment holders, the click listener and the readOnly flag.
     */
    private class CommentAdapter extends BaseRecyclerAdapter {

        private boolean expanded = false;

        CommentAdapter(Context context) {
            super(context);
        }

        /**
         * Must be set before the first holder is created, because each holder takes it in its
         * constructor.
         */
        CommentLayout.CommentClickListener commentClickListener;

        void setCommentClickListener(CommentLayout.CommentClickListener listener) {
            this.commentClickListener = listener;
        }

        /**
         * Appends the page's items to the rows already shown, so a reload has to clear first, as
         * onRefresh does.
         */
        void addComments(CommentsDto comments) {
            this.items.addAll(comments.items);
            notifyDataSetChanged();
        }

        protected CommentViewHolder createCommentViewHolder(ViewGroup parent) {
            // Inflated without a parent, so root attributes that need a parent layout are not
            // applied.
            View view = View.inflate(context, R.layout.item_comment, null);
            return new CommentViewHolder(view, commentClickListener);
        }

        @Override
        protected BaseViewHolder newViewHolder(ViewGroup parent) {
            return createCommentViewHolder(parent);
        }

        protected void bindComment(final CommentViewHolder holder, final CommentsDto.Item item) {
            // The second argument is true when expanded or readOnly is set; showComments turns
            // readOnly on for board comments, and linkifyComment runs only when expanded is true.
            holder.commentLayout.bindComment(item, expanded || isReadOnly());
            holder.commentLayout.setVisibility(View.VISIBLE);
            if (expanded)
                holder.commentLayout.linkifyComment();
        }

        @Override
        protected void bindItem(BaseViewHolder viewHolder, Object item) {
            bindComment((CommentViewHolder) viewHolder, (CommentsDto.Item) item);
        }

        private boolean readOnly;

        boolean isReadOnly() {
            return readOnly;
        }

        void setReadOnly(boolean readOnly) {
            this.readOnly = readOnly;
        }
    }

    /**
     * Picks the list to show from whichever part of the response is filled: the response itself
     * when its items are present, else its comments, else replyComments. For example, a response
     * with null items and null comments shows replyComments. The spinner is stopped first, before
     * any of this runs.
     */
    public void showComments(CommentsDto commentsDto) {
        refreshLayout.setRefreshing(false);
        CommentsDto comments = commentsDto;
        if (commentsDto.items == null) {
            comments = commentsDto.comments;
        }
        if (comments == null) {
            comments = commentsDto.replyComments;
        }

        adapter.addComments(comments);

        // Set again on every response, so a type 6 list is read-only and gets the board wording
        // for the empty message below.
        adapter.setReadOnly(commentType == 6);

        // The footer stays off on the last page or on an empty page. Page 3 of lastPage 3 stops
        // paging. Page 2 of 3 with 20 items turns the footer on, so the next scroll calls
        // onLoadMore.
        if (comments.attr.page == comments.attr.lastPage || comments.items.size() == 0)
            adapter.setLoadingMore(false);
        else
            adapter.setLoadingMore(true);

        // getString needs the fragment to be attached; any exception thrown in this block is
        // dropped, and the rows added above stay.
        try {
            tvMsgNoData.setText(adapter.isReadOnly() ?
                    getString(R.string.msg_no_data_profile_comment_board) :
                    getString(R.string.msg_no_data_profile_comment_timeline));
            // getDataCount covers every row added since the last clear, so the empty message shows
            // only when none have arrived.
            tvMsgNoData.setVisibility(adapter.getDataCount() == 0 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Stops the spinner and passes the error to ErrorHandler; the rows and the page number are
     * left as they were.
     */
    public void showError(Throwable throwable) {
        refreshLayout.setRefreshing(false);
        ErrorHandler.handleError(getContext(), throwable);
    }

    @Override
    public void onLoadMore() {

        // The footer is switched off before loading, so the adapter does not ask for more while
        // this page loads; showComments switches it back on if more pages remain.
        page++;
        adapter.setLoadingMore(false);
        loadComments();
    }

    @Override
    public void onRefresh() {

        // The page is reset and the rows cleared before the request, because showComments only
        // appends.
        this.page = 1;
        adapter.clearItems();
        adapter.setLoadingMore(false);
        loadComments();
    }

    @Override
    public String getScreenName() {

        // The profile name is used when viewing someone else: id 42 with signed-in user 7 gives
        // profile_comment, while -1 or 7 gives mypage_comment.
        return (userId >= 0 && userId != AnalyticsTracker.getCurrentUser(getContext()).id) ?
                "profile_comment" : "mypage_comment";
    }

    /**
     * Returns this fragment as the receiver for user id updates.
     */
    public ProfileSwipeFragment.UserIdSetter getProfileSwipeListener() {
        return this;
    }
}
