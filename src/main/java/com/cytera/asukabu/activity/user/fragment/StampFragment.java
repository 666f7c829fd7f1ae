/*
 * Shows one user's stamps in a three-column grid that supports paging and pull-to-refresh. The
 * first UserDto that arrives on the event bus while the grid is empty fixes userId and fetches
 * page 1. onRefresh restarts from page 1, and onLoadMore requests the next page. All three fetch
 * paths run on the io scheduler and deliver to showStamps or showError on the main thread. Tapping
 * one of the logged-in user's own stamps opens a detail dialog, marks the stamp confirmed and
 * posts that to the server. The "new" badge appears only on the user's own profile and only for
 * stamps with no confirmedAt.
 */
package com.cytera.asukabu.activity.user.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseFragment;
import com.cytera.asukabu.activity.BaseRecyclerAdapter;
import com.cytera.asukabu.dto.StampsDto;
import com.cytera.asukabu.dto.UserDto;
import com.cytera.asukabu.util.DateFormatter;
import com.cytera.asukabu.util.ErrorHandler;
import com.cytera.asukabu.util.ImageLoader;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.view.CustomDialogWhite;
import com.squareup.otto.Subscribe;

import retrofit2.Response;

public class StampFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseRecyclerAdapter.OnLoadMoreListener {
    @BindView(R.id.main_view_stamp)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout_stamp)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.tv_msg_no_data)
    View tvMsgNoData;

    private StampAdapter adapter;
    /**
     * Holds 0 until onHaveUserDto sets it from the first UserDto.
     */
    private long userId;
    /**
     * One-based number of the page requested last; onRefresh resets it to 1 and onLoadMore
     * increments it before each request.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stamp, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showMessage(getString(R.string.analytics_screen_profile_tab_badge));
        refreshLayout.setOnRefreshListener(this);
        adapter = new StampAdapter(activity);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreListener(this);
        // Must be set before any holder is created, because createStampViewHolder copies the
        // adapter's listener into each new holder.
        adapter.setStampClickListener(new StampClickListener() {
            @Override
            public void onStampClick(StampsDto.Item stamp) {
                long userIdPref = PrefStore.getLong(activity, PrefStore.PrefKey.USER_ID);
                // Compares the stored logged-in user id with the id of the profile being shown.
                if (userIdPref == userId) {
                    //onClickが自分のスタンプの場合
                    showStampDialog(stamp);
                    // confirmedAt is set locally before the server replies, so the redraw hides
                    // the badge at once, since bind shows it only while confirmedAt is null.
                    stamp.confirmedAt = DateFormatter.formatNow("yyyy-MM-dd HH:mm");
                    adapter.notifyDataSetChanged();
                    service.postGradeConfirm(stamp.gradeId)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(this::onConfirmResponse, this::onConfirmError);
                } else {
                    ErrorHandler.showToast(activity, "他の人の実績詳細は開けません。");
                }
            }

            private void onConfirmResponse(Response<Void> response) throws Exception {

            }

            private void onConfirmError(Throwable throwable) throws Exception {
                ErrorHandler.handleError(activity, throwable);
            }
        });
    }

    @Subscribe
    public void onHaveUserDto(UserDto userDto) {
        // Only an empty grid triggers a load, so later UserDto events do not reload the list or
        // change userId once items are shown.
        if (adapter.getDataCount() == 0) {
            userId = userDto.id;
            adapter.setShowNewBadge(PrefStore.getLong(activity, PrefStore.PrefKey.USER_ID) == userId);
            service.getUserStamp(userId, page)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::showStamps
                            , this::showError);
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        // Items are cleared before the request so that showStamps, which appends, rebuilds the
        // list from page 1.
        adapter.clearItems();
        adapter.setLoadingMore(false);
        service.getUserStamp(userId, page)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::showStamps
                        , this::showError);
    }

    @Override
    public void onLoadMore() {
        page++;
        // Load-more is switched off while this request runs; showStamps switches it back on only
        // if more pages remain.
        adapter.setLoadingMore(false);
        service.getUserStamp(userId, page)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::showStamps
                        , this::showError);
    }

    public void showStamps(StampsDto stampsDto) {
        // For example, page 2 of lastPage 3 turns load-more back on, while page 3 of 3 leaves it
        // off.
        if (stampsDto.attr.page < stampsDto.attr.lastPage)
            adapter.setLoadingMore(true);
        refreshLayout.setRefreshing(false);
        adapter.addItems(stampsDto.items);
        // The check uses the total count after appending, so the no-data message shows only when
        // every loaded page was empty.
        if (adapter.getDataCount() == 0) {
            tvMsgNoData.setVisibility(View.VISIBLE);
        } else {
            tvMsgNoData.setVisibility(View.GONE);
        }
    }

    public void showError(Throwable throwable) {
        // Stops the refresh spinner on failure too; otherwise it would keep spinning after an
        // error.
        refreshLayout.setRefreshing(false);
        ErrorHandler.handleError(activity, throwable);
    }

    private void showStampDialog(StampsDto.Item stamp) {
        View view = View.inflate(getContext(), R.layout.dialog_stamp_new, null);
        ImageView imgLogo = (ImageView) view.findViewById(R.id.img_logo);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvDescription = (TextView) view.findViewById(R.id.tv_description);
        TextView tvText = (TextView) view.findViewById(R.id.tv_text);

        ImageLoader.loadCircleImage(getContext(), imgLogo, stamp.imageUrl, R.dimen.stamp_size);
        tvTitle.setText(stamp.name);
        tvDescription.setText(stamp.description);
        tvText.setText(stamp.content);

        // The close button only dismisses the dialog; the two other button slots passed below are
        // null.
        CustomDialogWhite.ButtonOption close = new CustomDialogWhite.ButtonOption
                (getString(R.string.dialog_btn_close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        CustomDialogWhite customDialog = CustomDialogWhite.newInstanceWithView(view,
                getString(R.string.dialog_title_badge), null, close, null);
        customDialog.showDialog(getFragmentManager());
    }

    class StampViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
        @BindView(R.id.img_stamp)
        ImageView imgStamp;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.img_newbadge)
        View imgNewBadge;
        private StampClickListener listener;
        /**
         * Set in bind so that a tap reports the item the recycled cell currently shows.
         */
        private StampsDto.Item stamp;

        public StampViewHolder(View itemView, StampClickListener listener) {
            super(itemView);
            this.listener = listener;
        }

        public void bind(StampsDto.Item stamp, boolean bShowNewBadge) {
            ImageLoader.loadCircleImage(itemView.getContext(), imgStamp, stamp.imageUrl, R.dimen.stamp_size);
            tvName.setText(stamp.name);
            // INVISIBLE rather than GONE keeps the badge's space, so cells with and without a
            // badge lay out alike.
            imgNewBadge.setVisibility((bShowNewBadge && null == stamp.confirmedAt) ? View.VISIBLE : View.INVISIBLE);
            this.stamp = stamp;
        }

        @OnClick(R.id.img_stamp)
        void clickStamp() {
            if (listener != null) {
                listener.onStampClick(stamp);
            }
        }
    }

    interface StampClickListener {
        void onStampClick(StampsDto.Item stamp);
    }

    private class StampAdapter extends BaseRecyclerAdapter {
        private StampClickListener listener;
        private boolean showNewBadge;

        public StampAdapter(Context context) {
            super(context);
        }

        public void setShowNewBadge(boolean showNewBadge) {
            this.showNewBadge = showNewBadge;
        }

        public void setStampClickListener(StampClickListener listener) {
            this.listener = listener;
        }

        protected StampViewHolder createStampViewHolder(ViewGroup parent) {
            // Inflated with a null parent, so the parent argument is not used.
            View view = View.inflate(context, R.layout.item_stamp, null);
            return new StampViewHolder(view, listener);
        }

        protected void bindStamp(StampViewHolder holder, StampsDto.Item stamp) {
            holder.bind(stamp, showNewBadge);
            // Sets item_container to visible every time a cell is bound.
            holder.itemView.findViewById(R.id.item_container).setVisibility(View.VISIBLE);
        }

        @Override
        protected BaseViewHolder newViewHolder(ViewGroup parent) {
            return createStampViewHolder(parent);
        }

        @Override
        protected void bindItem(BaseViewHolder holder, Object item) {
            // The adapter must hold only StampsDto.Item objects in StampViewHolders; anything else
            // fails this cast.
            bindStamp((StampViewHolder) holder, (StampsDto.Item) item);
        }
    }
}
