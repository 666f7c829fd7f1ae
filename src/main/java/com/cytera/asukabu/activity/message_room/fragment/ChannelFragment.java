/*
 * Shows board threads as a one-column list that pulls pages from the server and reloads on swipe.
 * The arguments pick the source: a positive user id loads that user's boards, zero loads the
 * current user's boards, and the default of -1 loads all boards in the given order. Each response
 * arrives on the main thread in onBoardThreadsLoaded, which appends the items and sets whether
 * more pages remain; onLoadMore advances the page, onRefresh clears the list and starts again at
 * page 1. Tapping a thread opens its detail screen, whose result updates the row in place. Tapping
 * an ad banner opens a campaign link. Tapping a bookmark calls the server and then flips the local
 * flag and count.
 */
package com.cytera.asukabu.activity.message_room.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseFragment;
import com.cytera.asukabu.activity.BaseRecyclerAdapter;
import com.cytera.asukabu.activity.message_room.ChannelActivity;
import com.cytera.asukabu.activity.message_room.RoomDetailActivity;
import com.cytera.asukabu.dto.BoardThreadsDto;
import com.cytera.asukabu.dto.CampaignDto;
import com.cytera.asukabu.event.SignalEvent;
import com.cytera.asukabu.util.AnalyticsTracker;
import com.cytera.asukabu.util.ErrorHandler;
import com.cytera.asukabu.util.ImageLoader;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.view.AutoScaleTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.otto.Subscribe;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Uses activity, service, requests and bus as inherited from BaseFragment; every request is added
 * to requests, except the two bookmark calls.
 */
public class ChannelFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseRecyclerAdapter.OnLoadMoreListener {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    private ChannelAdapter adapter;
    /**
     * Pages count from 1. onRefresh resets this to 1, onLoadMore advances it by one and a failed
     * load takes it back.
     */
    private int page = 1;
    /**
     * Sort order sent to getBoardThreads; null when the fragment is built with createForUser.
     */
    private String orderBy;
    /**
     * -1 means no user, 0 means the current user's boards, and a positive value means another
     * user's boards; loadThreads branches on this.
     */
    private long userId = -1;
    private String userType;
    /**
     * Holds only the most recent response, so favourite tracking reads the ids and total of the
     * last page loaded.
     */
    private BoardThreadsDto boardThreads;
    /**
     * Set when trackFavoriteBoards runs before any response has arrived; the next
     * onBoardThreadsLoaded clears it and sends the report.
     */
    private boolean bookmarkReportPending = false;

    /**
     * Leaves order_by unset, so orderBy is null and the page detail becomes board_favorite for any
     * id other than -1.
     */
    public static Fragment createForUser(long userId, String userType) {
        Fragment f = new ChannelFragment();

        Bundle args = new Bundle();
        args.putLong("user_id", userId);
        args.putString("user_type", userType);
        f.setArguments(args);

        return f;
    }

    /**
     * Leaves user_id unset, so userId stays -1 and loadThreads calls getBoardThreads with this
     * order.
     */
    public static Fragment createWithOrder(String orderBy) {
        Fragment f = new ChannelFragment();

        Bundle args = new Bundle();
        args.putString("order_by", orderBy);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null, so the fragment has to be built through one of the two
        // factory methods.
        orderBy = getArguments().getString("order_by");
        userId = getArguments().getLong("user_id", -1);
        // Falls back to "thread_boards" when no type was given, as with createWithOrder.
        userType = getArguments().getString("user_type", "thread_boards");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A grid with a span count of 1 lays the items out in a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 1));
        adapter = new ChannelAdapter(activity);

        // Label used for bookmark-tap analytics. For example, userId 5 gives board_favorite,
        // userId -1 with "popular" gives board_popular, and userId -1 with any other order gives
        // board_newest. The -1 branch calls equals on orderBy, so it must be non-null there.
        String pageDetail;
        if (userId != -1) {
            pageDetail = "board_favorite";
        } else {
            if (orderBy.equals("popular")) {
                pageDetail = "board_popular";
            } else {
                pageDetail = "board_newest";
            }
        }
        adapter.setPageDetail(pageDetail);

        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreListener(this);

        refreshLayout.setOnRefreshListener(this);
        // Posted to the view's queue so the spinner is turned on after the view is attached and
        // laid out.
        refreshLayout.post(() -> showRefreshing());

        // Page 1 is requested when the view is created; onBoardThreadsLoaded stops the spinner.
        loadThreads();

        adapter.setItemActionListener(new ItemActionListener() {
            @Override
            public void onItemClick(BoardThreadsDto.Item item) {
                // Regular threads open the detail screen; ad banners fetch a campaign link
                // instead.
                if (!item.imageType.equals("ad_banner")) {
                    Intent intent = new Intent(activity, RoomDetailActivity.class);
                    intent.putExtra("key_thread_board", item);
                    // True only when the host is a ChannelActivity whose isFromDeeplinkTap is set.
                    intent.putExtra("IS_FROM_DEEPLINK_TAP", activity instanceof ChannelActivity && ((ChannelActivity) activity).isFromDeeplinkTap);
                    // Request code 14 is matched in onActivityResult, which copies the returned
                    // item back into the list.
                    startActivityForResult(intent, 14);
                } else {
                    // Added to requests like the list loads; the reply is delivered on the main
                    // thread.
                    requests.add(service.campaignUrl(null)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::openCampaign, this::onCampaignError));
                }

            }

            private void openCampaign(CampaignDto dto) {
                // dismissProgress runs on success and on error alike.
                dismissProgress();
                // The link from the campaign reply is handed to whatever app handles ACTION_VIEW
                // for that URI.
                Uri uri = Uri.parse(dto.rakutenUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }

            private void onCampaignError(Throwable throwable) {
                dismissProgress();
            }

            @SuppressLint("CheckResult")
            @Override
            public void onBookmarkClick(BoardThreadsDto.Item item) {
                // Bookmark taps on ad banners do nothing; bind also hides the bookmark icon for
                // them.
                if (!item.imageType.equals("ad_banner")){
                    // The current flag picks the call: a bookmarked item is deleted, any other is
                    // added. On failure the error is only printed and the item is left as it was.
                    if (item.mybookmark) {
                        service.deleteBookmark(item.id)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(response -> onBookmarkDeleted(item, response), throwable -> {
                                    throwable.printStackTrace();
                                });
                    } else {
                        service.addBookmark(item.id)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(response -> onBookmarkAdded(item, response), throwable -> {
                                    throwable.printStackTrace();
                                });
                    }
                }
            }

            // The server's response is not used; the local item is toggled instead.
            private void onBookmarkDeleted(BoardThreadsDto.Item item, BoardThreadsDto.Item response) {
                toggleBookmark(item);
            }

            private void onBookmarkAdded(BoardThreadsDto.Item item, BoardThreadsDto.Item response) {
                toggleBookmark(item);
            }

            // The count is adjusted before the flag is flipped, because the branch reads the old
            // flag. For example, a bookmarked item with 10 bookmarks becomes not bookmarked with
            // 9. The whole list is then redrawn.
            void toggleBookmark(BoardThreadsDto.Item item) {
                if (item.mybookmark) {
                    --item.bookmarks;
                } else {
                    ++item.bookmarks;
                }

                item.mybookmark = !item.mybookmark;
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void showRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    /**
     * Any SignalEvent posted on the bus reloads the list from page 1.
     */
    @Subscribe
    public void onRefreshListBoards(SignalEvent event) {
        onRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Request code 12 is not started in this class. After a 500 ms delay it posts a
            // SignalEvent, which onRefreshListBoards turns into a full reload in subscribed
            // fragments.
            if (requestCode == 12) {
                // Post the refresh event after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bus.post(new SignalEvent());
                    }
                }, 500);
            } else if (requestCode == 14) {
                // A RESULT_OK reply for code 14 is expected to carry an Intent; a missing item is
                // ignored.
                BoardThreadsDto.Item item = data.getParcelableExtra("key_thread_board");
                if (item != null) {
                    adapter.updateItem(item);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stores the response, sends any deferred favourite report, stops the spinner and appends the
     * items. Load-more stays on while attr.page is below attr.lastPage: page 2 of 3 leaves it on,
     * page 3 of 3 turns it off.
     */
    public void onBoardThreadsLoaded(BoardThreadsDto result) {
        boardThreads = result;
        if (bookmarkReportPending) {
            bookmarkReportPending = false;
            trackFavoriteBoards();
        }

        refreshLayout.setRefreshing(false);
        adapter.addItems(result.items);
        // The server time is saved only when the response includes it.
        if (result.current_time != null) {
            PrefStore.putObjectForKey(getContext(), PrefStore.PrefKey.CURRENT_TIME, result.current_time);
        }
        // The flag stays true while pages remain after the one just loaded. onRefresh puts it
        // back to false.
        adapter.setLoadingMore(result.attr.page < result.attr.lastPage);
    }

    public void onLoadError(Throwable throwable) {
        // A failed next page is asked for again on the next scroll to the end.
        if (page > 1) {
            // For example, onLoadMore raised page from 2 to 3 and the load failed, so page goes
            // back to 2 and the next onLoadMore asks for 3 again. Page 1 never drops below 1.
            --page;
        }
        refreshLayout.setRefreshing(false);
        ErrorHandler.handleError(getContext(), throwable);
    }

    @Override
    public void onLoadMore() {
        // Advances the page before the request, since loadThreads reads the field directly.
        ++page;
        loadThreads();
    }

    @Override
    public void onRefresh() {
        // The list is cleared and load-more turned off before page 1 is requested, so the new
        // items are not appended to the old ones.
        adapter.clearItems();
        adapter.setLoadingMore(false);
        page = 1;
        loadThreads();
    }

    @SuppressLint("CheckResult")
    private void loadThreads() {
        // For example, userId 42 loads that user's boards, 0 loads the current user's boards, and
        // -1 loads all boards by orderBy; each path passes the current page.
        if (userId > 0) {
            requests.add(service.getUserBoardThreads(userId, userType, page).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onBoardThreadsLoaded, this::onLoadError));
        } else if (0 == userId) {
            requests.add(service.getMyBoardThreads(userType, page).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onBoardThreadsLoaded, this::onLoadError));
        } else {
            requests.add(service.getBoardThreads(page, orderBy).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onBoardThreadsLoaded, this::onLoadError));
        }
    }

    @Override
    public String getScreenName() {
        // Takes the name from the parent BoardSwipeFragment and returns an empty string when there
        // is no parent. A parent of any other type fails the cast.
        BoardSwipeFragment boardSwipeFragment = (BoardSwipeFragment) getParentFragment();
        if (null == boardSwipeFragment) {
            return "";
        } else {
            return boardSwipeFragment.getScreenName();
        }
    }

    public void trackFavoriteBoards() {
        // Defers tracking until the board threads are loaded
        if (null == boardThreads) {
            bookmarkReportPending = true;
            return;
        }

        Map<String, String> dataJson = new HashMap<>();
        String screenName = getScreenName();
        String favoriteBoards = "";
        // Joins the bookmarked ids with commas and no trailing comma: ids 3, 7 and 9 give "3,7,9",
        // and an empty list gives "".
        int size = boardThreads.myBookmarkThreadIds.size();
        if (size > 0) {
            for (int i = 0; i < size - 1; ++i) {
                favoriteBoards = favoriteBoards.concat(String.valueOf(boardThreads.myBookmarkThreadIds.get(i)) + ",");
            }
            favoriteBoards = favoriteBoards.concat(String.valueOf(boardThreads.myBookmarkThreadIds.get(size - 1)));
        }

        dataJson.put("category", "board");
        dataJson.put("page_detail", screenName);
        // The amount is the total reported by the last response, not the length of the id list.
        dataJson.put("favorite_amount", String.valueOf(boardThreads.attr.total));
        dataJson.put("favorite_board", favoriteBoards);

        AnalyticsTracker.trackState(getContext(), screenName, dataJson);
    }

    /**
     * Lets the view holder pass taps on its row back to the fragment, which supplies the only
     * implementation.
     */
    private interface ItemActionListener {
        void onItemClick(BoardThreadsDto.Item item);

        void onBookmarkClick(BoardThreadsDto.Item item);
    }

    /**
     * Inner class because it inflates with the fragment's adapter context and hands each holder
     * the listener set by the fragment.
     */
    public class ChannelAdapter extends BaseRecyclerAdapter<BoardThreadsDto.Item, RoomsViewHolder> {
        private ItemActionListener listener;
        private String pageDetail;

        public ChannelAdapter(Context context) {
            super(context);
        }

        public void setItemActionListener(ItemActionListener listener) {
            this.listener = listener;
        }

        public void setPageDetail(String pageDetail) {
            this.pageDetail = pageDetail;
        }

        @Override
        protected RoomsViewHolder newViewHolder(ViewGroup viewGroup) {
            return createRoomsViewHolder(viewGroup);
        }

        protected RoomsViewHolder createRoomsViewHolder(ViewGroup parent) {
            // A holder built before setItemActionListener would keep a null listener and ignore
            // taps, because the listener is passed in at construction.
            return new RoomsViewHolder(View.inflate(context, R.layout.item_channel, null), listener);
        }

        @Override
        protected void bindItem(RoomsViewHolder holder, BoardThreadsDto.Item item) {
            holder.setPageDetail(pageDetail);
            holder.bind(item);
            // Shows the item container and hides the progress bar, both found by id in the item
            // layout.
            holder.itemView.findViewById(R.id.item_container).setVisibility(View.VISIBLE);
            holder.itemView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
        }

        /**
         * Finds the first row with the same id, copies the fields the detail screen may change,
         * redraws and stops. If no row matches, nothing changes.
         */
        public void updateItem(BoardThreadsDto.Item item) {
            for (BoardThreadsDto.Item row : items) {
                if (row.id != item.id) {
                    continue;
                }

                row.mybookmark = item.mybookmark;
                row.imageUrl = item.imageUrl;
                row.title = item.title;
                row.goods = item.goods;
                row.updatedAt = item.updatedAt;
                row.comments = item.comments;
                row.bookmarks = item.bookmarks;

                notifyDataSetChanged();
                break;
            }
        }
    }


    /**
     * Static, so the row is tied to the fragment only through the listener it was given.
     */
    public static class RoomsViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
        /**
         * May be null, in which case taps only animate and track.
         */
        private final ItemActionListener listener;
        @BindView(R.id.tv_title)
        AutoScaleTextView tvTitle;
        @BindView(R.id.img_thread)
        ImageView imgThread;
        @BindView(R.id.img_blur)
        ImageView imgBlur;
        @BindView(R.id.img_bookmark)
        ImageView imgBookmark;
        @BindView(R.id.iv_line)
        ImageView ivLine;
        @BindView(R.id.iv_see_more)
        ImageView ivSeeMore;
        @BindView(R.id.lnWhiteBg)
        LinearLayout lnWhiteBg;
        @BindView(R.id.rlNormalBoardItem)
        RelativeLayout rlNormalBoardItem;
        @BindView(R.id.ivTitleTint)
        RoundedImageView ivTitleTint;

        private BoardThreadsDto.Item item;
        private String pageDetail;

        public void setPageDetail(String pageDetail) {
            this.pageDetail = pageDetail;
        }

        public RoomsViewHolder(View itemView, ItemActionListener l) {
            super(itemView);
            listener = l;
        }

        public void bind(BoardThreadsDto.Item item) {
            // A null item hides the row and returns early, so the previously bound item stays in
            // the item field.
            if (null == item) {
                rlNormalBoardItem.setVisibility(View.GONE);
                return;
            }

            rlNormalBoardItem.setVisibility(View.VISIBLE);
            tvTitle.setText(item.title);
            // Images are loaded only for a non-empty URL; the same URL fills both the rounded
            // image and the blurred background.
            if (item.imageUrl != null && !item.imageUrl.isEmpty()) {
                ImageLoader.loadRoundedImage(itemView.getContext(), imgThread, item.imageUrl);
                ImageLoader.loadBlurredImage(itemView.getContext(), imgBlur, item.imageUrl);
            }
            int colorTitleTint = ContextCompat.getColor(itemView.getContext(), R.color.white_highlight);
            // The tint view is optional. Its background is recolored only when it is a shape,
            // gradient or color drawable; any other background is left unchanged.
            if (null != ivTitleTint) {
                if (null != ivTitleTint.getBackground() && ivTitleTint.getBackground() instanceof ShapeDrawable)
                    ((ShapeDrawable) ivTitleTint.getBackground()).getPaint().setColor(colorTitleTint);
                else if (null != ivTitleTint.getBackground() && ivTitleTint.getBackground() instanceof GradientDrawable)
                    ((GradientDrawable) ivTitleTint.getBackground()).setColor(colorTitleTint);
                else if (null != ivTitleTint.getBackground() && ivTitleTint.getBackground() instanceof ColorDrawable)
                    ((ColorDrawable) ivTitleTint.getBackground()).setColor(colorTitleTint);
            }
            // Regular threads get a black title, the line and a bookmark icon that reflects
            // mybookmark. Ad banners get a red title, the see-more arrow, and no line or bookmark.
            if (!item.imageType.equals("ad_banner")) {
                tvTitle.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.black));
                imgBookmark.setVisibility(View.VISIBLE);
                ivSeeMore.setVisibility(View.GONE);
                ivLine.setVisibility(View.VISIBLE);
                if (item.mybookmark) {
                    imgBookmark.setImageResource(R.mipmap.icon_bookmark_active);
                } else {
                    imgBookmark.setImageResource(R.mipmap.icon_bookmark);
                }
            } else {
                ivLine.setVisibility(View.GONE);
                imgBookmark.setVisibility(View.GONE);
                ivSeeMore.setVisibility(View.VISIBLE);
                tvTitle.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.red));
            }

            // Stored last so the click handlers act on the item most recently bound.
            this.item = item;
        }

        @Optional
        @OnClick(R.id.img_thread)
        void clickItem() {
            if (null != listener) {
                listener.onItemClick(item);
            }
        }

        /**
         * Animates the icon and records the tap before notifying the listener, so both happen even
         * when no listener is set.
         */
        @Optional
        @OnClick(R.id.img_bookmark)
        void clickBookmark(ImageView v) {
            Animation anim = AnimationUtils.loadAnimation(itemView.getContext(),
                    R.anim.like_animation
            );
            v.startAnimation(anim);
            trackBookmarkTap();

            if (null != listener) {
                listener.onBookmarkClick(item);
            }
        }

        private void trackBookmarkTap() {
            // No analytics event is sent when the adapter gave no page detail.
            if (null == pageDetail || pageDetail.isEmpty()) {
                return;
            }

            Map<String, String> dataJson = new HashMap<>();
            dataJson.put("board_id", String.valueOf(item.id));
            dataJson.put("board_name", item.title);

            AnalyticsTracker.trackAction(itemView.getContext(), "favorite_tap", pageDetail, dataJson);
        }
    }

}
