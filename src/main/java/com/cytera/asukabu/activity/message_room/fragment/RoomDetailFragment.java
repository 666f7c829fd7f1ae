/*
 * Shows one message-board thread as a header plus a comment list that is paged outward in two
 * directions ("before" and "after") from an optional anchor comment id. The arguments carry the
 * thread item, the anchor id (0 means none) and a flag that hides the options button for
 * non-owners. onViewCreated builds the adapter, checks the position saved by onStop on an earlier
 * visit to decide the "new" badge, and requests page 1 in both directions. When scrolling stops,
 * onListScrolled asks the adapter which unloaded page the visible edge falls in and requests it.
 * Likes, bookmarks, new comments and thread edits all change the shared thread object, which
 * updateResult passes back to the host activity as its result.
 */
package com.cytera.asukabu.activity.message_room.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseFragment;
import com.cytera.asukabu.activity.message_room.AddCommentActivity;
import com.cytera.asukabu.activity.message_room.AddRoomActivity;
import com.cytera.asukabu.activity.message_room.adapter.CommentAdapter;
import com.cytera.asukabu.activity.user.ProfileActivity;
import com.cytera.asukabu.dto.BoardThreadsDto;
import com.cytera.asukabu.dto.CommentsDto;
import com.cytera.asukabu.dto.InitializeDto;
import com.cytera.asukabu.dto.ReportDto;
import com.cytera.asukabu.event.CommentEvent;
import com.cytera.asukabu.event.IdEvent;
import com.cytera.asukabu.event.UserBlockEvent;
import com.cytera.asukabu.util.AnalyticsTracker;
import com.cytera.asukabu.util.DateFormatter;
import com.cytera.asukabu.util.ErrorHandler;
import com.cytera.asukabu.util.ImageLoader;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.view.CommentLayout;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.mmin18.widget.RealtimeBlurView;
import com.squareup.otto.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

import java.util.HashMap;
import java.util.Map;

public class RoomDetailFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, CommentAdapter.CommentAdapterListener, ObservableScrollViewCallbacks {
    /**
     * KEY_THREAD also serves as the extra key for the activity result and for passing the thread
     * to and from the edit screen.
     */
    private static final String KEY_THREAD = "key_thread_board";
    /**
     * The two request codes let onActivityResult tell a returning comment screen from a returning
     * thread-edit screen.
     */
    private static final int REQUEST_ADD_COMMENT = 21;
    private static final int REQUEST_ADD_THREAD = 22;
    private static final String KEY_COMMENT_ID = "key_thread_board_comment_id";
    private static final String KEY_OPTIONS_BUTTON = "hide_options_button";

    /**
     * Leaves the hide flag unset, so onCreate reads false and the options button follows the
     * ownership check; passing commentId 0 means no anchor.
     */
    public static Fragment newInstance(BoardThreadsDto.Item item, int commentId) {
        Fragment fragment = new RoomDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_THREAD, item);
        args.putInt(KEY_COMMENT_ID, commentId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With hide set to true, users who do not own the thread see no options button (see
     * onViewCreated).
     */
    public static Fragment newInstanceWithOptions(BoardThreadsDto.Item item, boolean hide, int commentId) {
        Fragment fragment = new RoomDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_THREAD, item);
        args.putInt(KEY_COMMENT_ID, commentId);
        args.putBoolean(KEY_OPTIONS_BUTTON, hide);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.btn_opt_detail)
    ImageView btnOptDetail;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recycler_view)
    ObservableRecyclerView recyclerView;
    @BindView(R.id.tv_update_time)
    TextView tvUpdateTime;
    @BindView(R.id.img_thread)
    ImageView imgThread;
    @BindView(R.id.tv_liked)
    TextView tvLiked;
    @BindView(R.id.tv_comments)
    TextView tvComments;
    @BindView(R.id.img_bookmark)
    ImageView imgBookmark;
    @BindView(R.id.tv_new)
    View tvNew;
    @BindView(R.id.ln_header_title)
    View lnHeaderTitle;
    @BindView(R.id.blur_view_header_title)
    RealtimeBlurView blurHeaderTitle;
    @BindView(R.id.rl_header_image)
    View rlHeaderImage;

    /**
     * Shared, mutable thread state: its counters are changed locally after successful server calls
     * and then published through updateResult.
     */
    private BoardThreadsDto.Item thread;
    private CommentAdapter commentAdapter;
    /**
     * Anchor sent with every getThreadComments request; it stays 0 when no id was passed.
     */
    private long commentId;

    /**
     * Last page requested in each direction; onListScrolled compares against these so the same
     * page is not requested twice in a row.
     */
    private int afterPage = 0;
    private int beforePage = 0;
    private GridLayoutManager layoutManager;
    private boolean hideOptions = false;
    private boolean hasCommentId = false;
    /**
     * Set by the move-down button and consumed by the next "after" page load, which then scrolls
     * to the bottom.
     */
    private boolean scrollToEnd = false;
    /**
     * Largest upward shift of the header in pixels, read from a dimension resource in
     * onViewCreated.
     */
    private int headerOffset;
    private InitializeDto initData;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The factories always set arguments, so getArguments is expected to be non-null here.
        thread = getArguments().getParcelable(KEY_THREAD);
        int loadedCommentId = getArguments().getInt(KEY_COMMENT_ID, 0);
        Timber.v("loadedCommentId = " + loadedCommentId);
        // 0 is the "no anchor" value; any other id turns on anchored loading and suppresses the
        // "new" badge logic.
        if (loadedCommentId != 0) {
            hasCommentId = true;
            commentId = loadedCommentId;
        }
        hideOptions = getArguments().getBoolean(KEY_OPTIONS_BUTTON);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_room_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initData = PrefStore.getObjectForKey(getContext(), PrefStore.PrefKey.OBJ_INIT, InitializeDto.class);

        // A span count of 1 makes the grid a plain single-column list that still offers
        // findFirst/LastVisibleItemPosition for paging.
        layoutManager = new GridLayoutManager(activity, 1);
        recyclerView.setLayoutManager(layoutManager);
        commentAdapter = new CommentAdapter(activity);
        recyclerView.setAdapter(commentAdapter);
        // Sets the initial bookmark icon from thread.mybookmark.
        setBookmarkIcon(R.mipmap.icon_bookmark_active, R.mipmap.icon_bookmark);

        commentAdapter.setCommentClickListener(new CommentLayout.CommentClickListener() {
            @Override
            public void onCommentClick(CommentsDto.Item item) {

            }

            @Override
            public void onAvatarClick(long userId) {
                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                intent.putExtra("user_id", userId);
                startActivity(intent);
            }

            @SuppressLint("CheckResult")
            @Override
            public void onLoveClick(final CommentsDto.Item item) {
                // Chooses unlike or like from the item's current state; toggleCommentLike runs
                // only on success, so the local counts flip only once the server has accepted the
                // change.
                if (item.mygood) {
                    service.removeLike(item.commentId).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(dto -> {
                        toggleCommentLike(item);

                    }, RoomDetailFragment.this::onLikeError);
                } else {
                    service.like(item.commentId).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(dto -> {
                        toggleCommentLike(item);

                    }, RoomDetailFragment.this::onLikeError);
                }
            }

            @Override
            public void onCommentMenu() {

            }
        });

        bindHeader();

        // Reads the state onStop saved for this thread id; it is null on the first visit.
        CommentAdapter.Attr attr = PrefStore.getObjectForKey(activity,
                "RoomComment" + thread.id, CommentAdapter.Attr.class);

        if (attr != null) {
            if (!hasCommentId) {
                // The badge shows only when a saved time exists and the thread has been updated
                // since. Example: saved 1000 and thread now 2000 shows it; a saved 0 counts as no
                // record and hides it.
                if (attr.updatedAt > 0 && attr.updatedAt < DateFormatter.parseDateTimeSecondsMillis(thread.updatedAt)) {
                    tvNew.setVisibility(View.VISIBLE);
                } else {
                    tvNew.setVisibility(View.GONE);
                }
            }
        }
        // Both directions start at page 1 and are requested at once; the responses can arrive in
        // either order and each one goes to its own adapter method.
        beforePage = 1;
        afterPage = 1;
        loadComments(1, false);
        loadComments(1, true);

        showProgress();

        // Two scroll hooks: the callbacks drive the header parallax on every scroll step, while
        // the listener below triggers paging only once scrolling is idle.
        recyclerView.setScrollViewCallbacks(this);
        headerOffset = activity.getResources().getDimensionPixelSize(R.dimen._70dp);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onListScrolled();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });


        commentAdapter.setListener(this);

        long userId = PrefStore.getLong(activity, PrefStore.PrefKey.USER_ID);
        btnOptDetail.setVisibility(View.VISIBLE);

        // The owner always gets the "on" drawable. Non-owners get an INVISIBLE button (its layout
        // space is kept) when hideOptions is set, and the "off" drawable otherwise.
        if (userId == thread.user.id) {
            btnOptDetail.setImageResource(R.drawable.board_detail_on);
        } else {
            if (hideOptions && userId != thread.user.id) {
                btnOptDetail.setVisibility(View.INVISIBLE);
            } else {
                btnOptDetail.setImageResource(R.drawable.board_detail_off);
            }
        }

        // Records the screen view along with the thread's current counts.
        onMessage(getScreenName());
    }

    @Subscribe
    public void onRefreshData(UserBlockEvent e) {
        showProgress();
        loadComments(1, false);
        if (!hasCommentId)
            loadComments(1, true);

        bus.post(new IdEvent(e.getUserId()));
    }

    /**
     * Changes the item's and the thread's like counts by the same amount, so thread.goods moves in
     * step with each comment like. It then redraws all rows and publishes the updated thread.
     */
    public void toggleCommentLike(CommentsDto.Item item) {
        if (item.mygood) {
            thread.goods--;
            item.goods--;
            item.mygood = false;
        } else {
            thread.goods++;
            item.goods++;
            item.mygood = true;
        }

        Map<String, String> params = new HashMap<>();
        params.put("comment_id", String.valueOf(item.commentId));
        params.put("board_id", String.valueOf(thread.id));
        params.put("board_name", String.valueOf(thread.title));
        AnalyticsTracker.trackAction(getContext(), "praise_tap", getScreenName(), params);

        commentAdapter.notifyDataSetChanged();
        updateResult();
    }

    /**
     * Only clears progress; the item was never changed, so what is shown still matches the last
     * accepted state.
     */
    public void onLikeError(Throwable throwable) {
        dismissProgress();
    }

    // Loads the next page of comments when the visible range reaches an unloaded edge.
    private void onListScrolled() {
        int end = layoutManager.findLastVisibleItemPosition();
        int start = layoutManager.findFirstVisibleItemPosition();
        // An end of 0 means only position 0 (the header) or nothing is visible, so there is no
        // page to probe.
        if (end == 0) {
            return;
        }
        // Reaching the last row counts as having seen the new comments, so the badge is hidden.
        if (end >= commentAdapter.getItemCount() - 1) {
            tvNew.setVisibility(View.GONE);
        }
        // Item positions are offset by one for the header row at position 0, so itemAt(position -
        // 1) reads the item. A null result means that slot's page has not been loaded.
        boolean hasHeader = start == 0;
        CommentsDto.Item firstItem = commentAdapter.itemAt(hasHeader ? start : (start - 1));
        CommentsDto.Item lastItem = commentAdapter.itemAt(end - 1);

        // If the first visible slot is unloaded, that position is probed. If both ends are loaded,
        // nothing is requested, because the check below fails. Otherwise the unloaded last
        // position is probed.
        if (firstItem == null) {
            end = start;
        } else if (lastItem != null) {
            end = 1;
        }

        if (firstItem == null || lastItem == null) {
            // pageOf maps the probed position to a page and isAfterAnchor picks the direction. The
            // page is requested only if it differs from the last one requested in that direction,
            // and it is recorded either way.
            int page = commentAdapter.pageOf(end);

            if (commentAdapter.isAfterAnchor(end)) {
                if (page != afterPage) {
                    loadComments(page, true);
                }
                afterPage = page;
            } else {
                if (page != beforePage) {
                    loadComments(page, false);
                }
                beforePage = page;
            }
        }

    }

    @Override
    public void onStop() {
        // Saves the last visible position and the item count, each reduced by 2, along with the
        // thread's current update time. The comment id at that index is saved only if that item is
        // loaded. onViewCreated reads this under the same key.
        CommentAdapter.Attr attr = new CommentAdapter.Attr();
        attr.savePosition = layoutManager.findLastVisibleItemPosition() - 2;
        attr.totalItems = commentAdapter.getItemCount() - 2;
        // Storing the current update time means the next visit shows the badge only if the thread
        // changes after this visit.
        attr.updatedAt = DateFormatter.parseDateTimeSecondsMillis(thread.updatedAt);
        if (commentAdapter.itemAt(attr.savePosition) != null) {
            attr.commentId = commentAdapter.itemAt(attr.savePosition).commentId;
        }
        PrefStore.putObjectForKey(activity, "RoomComment" + thread.id, attr);
        super.onStop();
    }

    /**
     * Prefers the detail image and falls back to the list image. The elapsed-time text is set only
     * when both times are available; otherwise the previous text stays. This is called again after
     * the thread is edited.
     */
    private void bindHeader() {

        if (thread.detailImageUrl != null) {
            ImageLoader.loadImage(getContext(), imgThread, thread.detailImageUrl);
        } else {
            ImageLoader.loadImage(getContext(), imgThread, thread.imageUrl);
        }
        tvTitle.setText(thread.title);
        tvLiked.setText(getString(R.string.format_thread_board_liked, thread.bookmarks));
        tvComments.setText(getString(R.string.format_thread_board_comments, thread.comments));

        String updatedAt = thread.updatedAt;
        String currentTime = PrefStore.getString(getContext(), PrefStore.PrefKey.CURRENT_TIME);

        if (updatedAt != null && currentTime != null) {
            tvUpdateTime.setText(DateFormatter.formatElapsedTime(getContext(), updatedAt, currentTime));
        }


    }

    @SuppressLint("CheckResult")
    @OnClick(R.id.img_bookmark)
    void onBookmarkClick() {
        // The animation plays at once, whatever the server answers.
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.like_animation);
        imgBookmark.startAnimation(animation);

        // The current flag picks delete or add; onBookmarkSuccess flips the flag only after
        // success, and a failure is only printed.
        if (thread.mybookmark) {
            service.deleteBookmark(thread.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onBookmarkSuccess, Throwable::printStackTrace);
        } else {
            service.addBookmark(thread.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onBookmarkSuccess, Throwable::printStackTrace);
        }

    }

    public void onBookmarkSuccess(BoardThreadsDto.Item item) {
        // The count is adjusted from the old flag before the flag is flipped, so the branch must
        // come first.
        if (thread.mybookmark) {
            thread.bookmarks--;
        } else {
            thread.bookmarks++;
        }
        thread.mybookmark = !thread.mybookmark;

        setBookmarkIcon(R.mipmap.icon_bookmark_active, R.mipmap.icon_bookmark);
        tvLiked.setText(activity.getString(R.string.format_thread_board_liked, thread.bookmarks));

        Map<String, String> params = new HashMap<>();
        params.put("board_id", String.valueOf(thread.id));
        params.put("board_name", thread.title);
        AnalyticsTracker.trackAction(getContext(), "favorite_tap", getScreenName(), params);

        updateResult();
    }

    /**
     * Sets RESULT_OK with the current thread on the host activity. Each call overwrites the
     * previous result, so the caller receives the latest state when the activity finishes.
     */
    private void updateResult() {
        Intent intent = new Intent();
        intent.putExtra(KEY_THREAD, thread);
        activity.setResult(Activity.RESULT_OK, intent);
    }

    @OnClick(R.id.btn_opt_detail)
    void onOptionDetailClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        long userId = PrefStore.getLong(activity, PrefStore.PrefKey.USER_ID);

        // The owner gets a single item that opens the edit screen; others get two items that
        // onOptionSelected maps by index (0 reports, 1 blocks).
        if (userId == thread.user.id) {
            builder.setItems(new String[]{"掲示板を編集"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(activity, AddRoomActivity.class);
                    intent.putExtra(KEY_THREAD, thread);
                    // The edit screen returns the changed thread under KEY_THREAD, which
                    // onActivityResult reads.
                    startActivityForResult(intent, REQUEST_ADD_THREAD);
                }
            });
        } else {
            builder.setItems(new String[]{"不適切なコンテンツを報告", "このユーザーをブロックする"},
                    (di, i) -> onOptionSelected(di, i));
        }

        builder.setCancelable(true);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

    private void onOptionSelected(DialogInterface di, int i) {
        // Progress is shown before either call and is cleared in each success and error handler.
        showProgress();
        if (i == 0) {
            service.report("BoardThread", thread.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(dto -> {
                        onReportSent(dto);
                    }, e -> {
                        logError(e);
                    });
        } else if (i == 1) {
            service.blockUserComments((int) thread.user.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(o -> {
                        onBlockSent(o);
                    }, e -> {
                        logBlockError(e);
                    });
        }
    }

    private void onReportSent(ReportDto report) throws Exception {
        trackAction("event_board_comment_report", getScreenName(), String.valueOf(report.contentId));
        dismissProgress();

    }

    private void logError(Throwable throwable) throws Exception {
        Timber.e(throwable);
        dismissProgress();
        ErrorHandler.handleError(getContext(), throwable);
    }

    private void onBlockSent(Object o) throws Exception {
        trackAction("event_board_comment_block", getScreenName(), String.valueOf(thread.user.id));
        dismissProgress();

        // Posts the block event that onRefreshData subscribes to, carrying the blocked user's id.
        bus.post(new UserBlockEvent(true, (int) thread.user.id));


    }

    private void logBlockError(Throwable throwable) throws Exception {
        Timber.e(throwable);
        dismissProgress();
        ErrorHandler.handleError(getContext(), throwable);
    }

    /**
     * Chooses the id parameter name by event type. Example: a block event sends {action_page,
     * otheruser_id}; any other event sends {action_page, comment_id}.
     */
    public void trackAction(String eventType, String actionPage, String idValue) {
        Map<String, String> params = new HashMap<>();
        params.put("action_page", actionPage);
        String key = "comment_id";
        if (eventType.equals("event_board_comment_block")) {
            key = "otheruser_id";
        }
        params.put(key, idValue);
        AnalyticsTracker.trackAction(getContext(), eventType, actionPage, params);
    }

    @OnClick(R.id.btn_add_comment)
    void onAddCommentClick() {
        Intent intent = new Intent(activity, AddCommentActivity.class);
        // AddCommentActivity gets only the thread id; success is handled in onActivityResult.
        intent.putExtra("key_thread_board_id", thread.id);
        startActivityForResult(intent, REQUEST_ADD_COMMENT);
    }

    @Subscribe
    public void onCommentItemDeleted(CommentEvent e) {
        // Removes the deleted comment from the adapter when a CommentEvent arrives.
        commentAdapter.removeItem(e.item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ADD_COMMENT && resultCode == Activity.RESULT_OK) {

            // After a new comment: raise the count, publish it, jump to the end, then reload the
            // adapter's current "after" page after 500 ms.
            thread.comments++;
            updateResult();
            tvComments.setText(activity.getString(R.string.format_thread_board_comments, thread.comments));
            layoutManager.scrollToPosition(commentAdapter.getItemCount() - 1);
            recyclerView.postDelayed(() -> loadComments(commentAdapter.getCurrentPage(), true), 500);


        } else if (requestCode == REQUEST_ADD_THREAD && resultCode == Activity.RESULT_OK) {
            // Replaces the whole thread with the edited one; data is expected to be present with
            // RESULT_OK.
            thread = data.getParcelableExtra(KEY_THREAD);
            bindHeader();
            updateResult();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @OnClick(R.id.tv_move_down)
    void onMoveDownClick() {
        // Scrolls toward the end, then after 500 ms sets scrollToEnd and probes paging. An "after"
        // page loaded from that probe then scrolls to the bottom in applyComments.
        recyclerView.smoothScrollToPosition(commentAdapter.getItemCount() - 1);

        recyclerView.postDelayed(() -> {
            scrollToEnd = true;
            onListScrolled();
        }, 500);
        tvNew.setVisibility(View.GONE);

    }

    @OnClick(R.id.tv_move_up)
    void onMoveUpClick() {
        recyclerView.smoothScrollToPosition(0);
        // The header is reset at once and again after 500 ms, since scroll callbacks fired during
        // the smooth scroll can move it back.
        setHeaderOffset(0);

        recyclerView.postDelayed(() -> {
            onListScrolled();
            setHeaderOffset(0);
        }, 500);
    }


    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

        if (scrollY >= 0) {
            // The header moves up at half the scroll speed and stops at headerOffset. Example:
            // with headerOffset 210, scrollY 100 gives -50 and scrollY 600 gives max(-300, -210) =
            // -210.
            int offset = Math.max(-scrollY / 2, -headerOffset);
            setHeaderOffset(offset);
        }

    }

    void setHeaderOffset(int offset) {
        // All three header views are shifted by the same amount so they stay aligned.
        rlHeaderImage.setTranslationY(offset);
        lnHeaderTitle.setTranslationY(offset);
        blurHeaderTitle.setTranslationY(offset);
    }


    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState state) {
        if (state == ScrollState.STOP) {
            Timber.w("Scroll STOP");
        }
    }


    @SuppressLint("CheckResult")
    public void loadComments(int page, boolean isAfterPage) {
        // Each call makes its own request; the response is applied on the main thread through
        // handleComments, and errors go to onCommentsError.
        String direction = isAfterPage ? "after" : "before";

        service.getThreadComments(thread.id, direction, commentId, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dto -> {
                    handleComments(page, isAfterPage, dto);
                }, this::onCommentsError);
    }


    private void handleComments(int page, boolean isAfterPage, CommentsDto dto) throws Exception {
        applyComments(dto, page, isAfterPage);
    }


    public void applyComments(CommentsDto dto, int page, boolean isAfterPage) {
        // "After" pages go to addAfterItems; a pending scrollToEnd is cleared first, so each
        // move-down press causes at most one scroll to the bottom, 1500 ms later.
        dismissProgress();
        if (isAfterPage) {
            commentAdapter.addAfterItems(dto);
            if (scrollToEnd) {
                scrollToEnd = false;
                recyclerView.postDelayed(this::scrollToBottom, 1500);
            }
        } else {
            commentAdapter.addBeforeItems(dto);
            // Only a non-empty first "before" page triggers the delayed scroll to the position
            // derived from dto.attr.total.
            if (page == 1 && dto.items.size() > 0) {
                recyclerView.postDelayed(() ->
                        scrollToTotal(dto), 500);
            }
        }
    }

    private void scrollToBottom() {
        recyclerView.smoothScrollToPosition(commentAdapter.getItemCount() + 1);
    }

    private void scrollToTotal(CommentsDto dto) {
        // Probes paging right after starting the scroll, using whatever range is visible at that
        // moment.
        recyclerView.smoothScrollToPosition(dto.attr.total + 1);
        onListScrolled();
    }

    public void onCommentsError(Throwable e) {
        dismissProgress();
        ErrorHandler.handleError(activity, e);
    }

    @Override
    public String getScreenName() {
        return "board_detail";
    }


    private void setBookmarkIcon(int on, int off) {
        // Picks the drawable from thread.mybookmark; both call sites pass the same active and
        // inactive icons.
        if (thread.mybookmark) {
            imgBookmark.setImageResource(on);
        } else {
            imgBookmark.setImageResource(off);
        }
    }

    @Override
    public void onMessage(String detailPage) {
        Map<String, String> params = new HashMap<>();
        params.put("category", "board");
        params.put("page_detail", detailPage);
        // The thread details and counts are added only for the "board_detail" page name; other
        // names send just the category and page.
        if (detailPage.equals("board_detail")) {
            params.put("board_id", String.valueOf(thread.id));
            params.put("board_name", thread.title);
            params.put("favorite_amount", String.valueOf(thread.bookmarks));
            params.put("praise_amount", String.valueOf(thread.goods));
            params.put("comment_amount", String.valueOf(thread.comments));
        }
        AnalyticsTracker.trackState(getContext(), detailPage, params);
    }
}
