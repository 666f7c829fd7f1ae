/*
 * Shows a user's want list or hold list of stocks and switches between two child list fragments
 * with a pair of buttons. The outer fragment creates both lists once in onViewCreated and shows
 * the want list first. Each button click replaces the container synchronously and then hands the
 * stored user to the list now shown, because a list starts loading only when it gets a user. Each
 * WHFragment reads its type from its arguments and sets up a RecyclerView with a paging adapter
 * and pull-to-refresh. It fetches pages off the main thread and appends the results. Tapping a row
 * opens the stock screen for that row's stock.
 */
package com.cytera.asukabu.activity.user.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.cytera.asukabu.activity.stock.StockActivity;
import com.cytera.asukabu.dto.StockDto;
import com.cytera.asukabu.dto.UserDto;
import com.cytera.asukabu.dto.WantHoldDto;
import com.cytera.asukabu.util.DateFormatter;
import com.cytera.asukabu.util.NumberFormatter;
import com.cytera.asukabu.util.StockLabelBinder;
import com.squareup.otto.Subscribe;

public class WantHoldFragment extends BaseFragment {

    @BindView(R.id.btn_want)
    View btnWant;

    @BindView(R.id.btn_hold)
    View btnHold;

    private WHFragment wantFragment;
    private WHFragment holdFragment;
    // the viewed user, handed to a list that joins after the bus delivered it
    private UserDto user;

    /**
     * Only stores the user. The click handlers pass it to whichever list they show.
     */
    @Subscribe
    public void onHasUserDto(UserDto dto) {
        user = dto;
    }

    /**
     * Lets rows report taps without knowing about activities. WHFragment supplies the
     * implementation.
     */
    interface OnStockClickListener {
        void onStockClicked(StockDto stock);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wanthold, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both lists are created up front, and the same two objects are re-added on every switch.
        wantFragment = WHFragment.newInstance(WHFragment.WANT_TYPE);
        holdFragment = WHFragment.newInstance(WHFragment.HOLD_TYPE);
        // Plain commit runs later and asynchronously. The want list is shown here but gets no user
        // from this method.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.ln_main, wantFragment)
                .commit();
    }

    @OnClick(R.id.btn_want)
    void clickWant() {
        // commitNow runs the replace right away, so the list has its view and adapter before
        // onHasUserDto uses them. onHasUserDto reads adapter and refreshLayout, which exist only
        // after onViewCreated.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.ln_main, wantFragment)
                .commitNow();
        if (user != null) wantFragment.onHasUserDto(user);

        // The button for the list now shown is disabled so it cannot be picked again, and the
        // other button is enabled.
        btnWant.setEnabled(false);
        btnHold.setEnabled(true);
    }

    @OnClick(R.id.btn_hold)
    void clickHold() {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.ln_main, holdFragment)
                .commitNow();
        if (user != null) holdFragment.onHasUserDto(user);

        btnHold.setEnabled(false);
        btnWant.setEnabled(true);
    }

    public static class WantHoldItemView extends BaseRecyclerAdapter.BaseViewHolder {

        public WantHoldItemView(View itemView, OnStockClickListener listener) {
            super(itemView);
            this.listener = listener;
        }

        @BindView(R.id.img_logo)
        ImageView imgLogo;

        @BindView(R.id.tv_date)
        TextView tvDate;

        @BindView(R.id.tv_stock_name)
        TextView tvStockName;

        @BindView(R.id.tv_price)
        TextView tvPrice;

        @BindView(R.id.tv_previous_price)
        TextView tvPreviousPrice;

        private final OnStockClickListener listener;

        /**
         * Set by bindItem each time the holder is bound, so a click reports the stock currently
         * shown in this row.
         */
        StockDto stock;

        @OnClick(R.id.item_container)
        void moveToStockScreen() {
            // The listener is null if the adapter had none when this holder was created.
            if(listener != null) {
                listener.onStockClicked(stock);
            }
        }
    }

    public static class WantHoldAdapter extends BaseRecyclerAdapter<StockDto, WantHoldItemView> {

        /**
         * Passed to each holder when it is created. setStockClickListener must run before rows are
         * created, or those rows get no listener.
         */
        private OnStockClickListener listener;

        public WantHoldAdapter(Context context) {
            super(context);
        }

        public void setStockClickListener(OnStockClickListener listener) {
            this.listener = listener;
        }

        @Override
        protected WantHoldItemView newViewHolder(ViewGroup parent) {
            return createItemView(parent);
        }

        protected WantHoldItemView createItemView(ViewGroup parent) {
            // Inflated with a null parent, so layout params from the row XML are not resolved
            // against the RecyclerView.
            return new WantHoldItemView(View.inflate(context, R.layout.item_wanthold, null), listener);
        }

        @Override
        protected void bindItem(WantHoldItemView view, StockDto item) {
            // The row date comes from the item's createdOn in slash format, followed by a fixed
            // text suffix.
            view.tvDate.setText(DateFormatter.formatDateSlash(item.createdOn) + "に追加");
            view.tvStockName.setText(item.stock.name);
            view.tvPrice.setText(NumberFormatter.format(item.current.price));
            StockLabelBinder.bindPriceLabel(view.tvPreviousPrice, item);
            // Stored so that moveToStockScreen reports the item bound last.
            view.stock = item;
        }
    }

    public static class WHFragment extends BaseFragment implements
            SwipeRefreshLayout.OnRefreshListener,
            BaseRecyclerAdapter.OnLoadMoreListener {

        /**
         * Values for key_type. Any value other than WANT_TYPE loads holds.
         */
        private static final int HOLD_TYPE = 2;
        private static final int WANT_TYPE = 1;

        @BindView(R.id.main_view)
        RecyclerView recyclerView;

        @BindView(R.id.refresh_layout)
        SwipeRefreshLayout refreshLayout;

        @BindView(R.id.tv_msg_no_data)
        View tvMsgNoData;

        private WantHoldAdapter adapter;

        /**
         * Page index starting at 1, sent with each request. onRefresh resets it and onLoadMore
         * increases it.
         */
        private int page = 1;

        /**
         * Stays 0 until onHasUserDto supplies the user's id.
         */
        private long userId;

        private int type;

        public static WHFragment newInstance(int type) {
            WHFragment fragment = new WHFragment();
            Bundle args = new Bundle();
            args.putInt("key_type", type);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // Read in onAttach, so type is known before any load. getArguments is null if the
            // fragment was not built through newInstance.
            type = getArguments().getInt("key_type");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_wanthold_elmt, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // A grid with one column works as a plain vertical list.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));

            adapter = new WantHoldAdapter(getActivity());
            recyclerView.setAdapter(adapter);
            adapter.setLoadMoreListener(this);

            refreshLayout.setOnRefreshListener(this);

            adapter.setStockClickListener(new OnStockClickListener() {
                @Override
                public void onStockClicked(StockDto stock) {
                    // Opens the stock screen with the tapped row's stock id and the extra
                    // key_from_company set to true.
                    Intent intent = new Intent(activity, StockActivity.class);
                    intent.putExtra("key_stock_id", stock.stock.stockId);
                    intent.putExtra("key_from_company", true);
                    startActivity(intent);
                }
            });
        }

        private void loadData() {
            // Load-more is turned off while a request is pending. showItems turns it back on only
            // when more pages remain.
            adapter.setLoadingMore(false);

            if (!refreshLayout.isRefreshing()) {
                // Posted to the view's message queue, so the spinner is switched on after the
                // current call returns.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                });
            }
            // The request runs on the io scheduler, and results arrive on the main thread, where
            // showItems and showError touch views.
            if (type == WANT_TYPE)
                service.getUserWants(userId, page)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::showItems, this::showError);
            else service.getUserHolds(userId, page)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::showItems, this::showError);
        }

        @Subscribe
        public void onHasUserDto(UserDto dto) {
            // Ignored once the list has items, so repeated deliveries do not append the first page
            // again.
            if (adapter.getDataCount() > 0) {
                return;
            }

            userId = dto.id;

            refreshLayout.setRefreshing(true);
            adapter.setLoadingMore(false);
            loadData();
        }

        public void showItems(WantHoldDto dto) {
            // Example: after page 2 of lastPage 3, load-more is turned on. After page 3 of 3, it
            // stays off as loadData left it.
            if (dto.attr.page < dto.attr.lastPage) {
                adapter.setLoadingMore(true);
            }
            refreshLayout.setRefreshing(false);
            // Items are appended, not replaced, so onRefresh must clear the adapter before it
            // reloads page 1.
            adapter.addItems(dto.items);

            // Checked after adding, so the empty message shows only when the list holds no items
            // at all.
            if (adapter.getDataCount() == 0) {
                tvMsgNoData.setVisibility(View.VISIBLE);
            } else {
                tvMsgNoData.setVisibility(View.GONE);
            }
        }

        public void showError(Throwable throwable) {
            // Only the spinner is stopped. Load-more stays off as loadData left it, and page keeps
            // its value.
            refreshLayout.setRefreshing(false);
        }

        // Pull-to-refresh: reload from the first page
        @Override
        public void onRefresh() {
            adapter.clearItems();
            page = 1;
            loadData();
        }

        @Override
        public void onLoadMore() {
            // Increased before the request. For example, after page 1 has loaded, this asks for
            // page 2.
            page++;
            loadData();
        }

    }

}
