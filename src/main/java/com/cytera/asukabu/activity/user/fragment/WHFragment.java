/*
 * Shows one user's stock list as a paged list with pull-to-refresh: wants or holds, depending on
 * the type argument. onAttach reads the type and the user id, and onViewCreated wires the adapter
 * and loads page 1. loadItems sends the request for that type and the current page and keeps its
 * subscription in requests. showItems appends the returned StockDto rows, turns the load-more
 * footer on when later pages exist, and shows the empty message when the adapter holds no rows;
 * onRefresh and onLoadMore change the shared page counter and reload.
 */
package com.cytera.asukabu.activity.user.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseFragment;
import com.cytera.asukabu.activity.BaseRecyclerAdapter;
import com.cytera.asukabu.dto.StockDto;
import com.cytera.asukabu.dto.WantHoldDto;
import com.cytera.asukabu.util.DateFormatter;
import com.cytera.asukabu.util.NumberFormatter;
import com.cytera.asukabu.util.StockLabelBinder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Want, Holdの総称
 */

public class WHFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseRecyclerAdapter.OnLoadMoreListener {

    /**
     * Puts both values into the arguments that onAttach reads back, so the fragment has to be made
     * here for onAttach to find any arguments.
     */
    public static WHFragment newInstance(int type, long userId) {

        WHFragment fragment = new WHFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_type", type);
        bundle.putLong("user_id", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    interface WantHoldItemListener {

    }

    /**
     * Holds the row's views and the StockDto last bound to it; the item listener is fixed at
     * construction.
     */
    public static class WantHoldItemView extends BaseRecyclerAdapter.BaseViewHolder {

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

        private final WHFragment.WantHoldItemListener itemListener;
        /**
         * Set by bindStock on every bind, so after recycling it refers to the stock the row now
         * shows.
         */
        StockDto stock;

        public WantHoldItemView(View view, WHFragment.WantHoldItemListener itemListener) {
            super(view);
            this.itemListener = itemListener;
        }

    }

    /**
     * Builds want/hold rows and fills them from the StockDto items held by BaseRecyclerAdapter.
     */
    public static class WantHoldAdapter extends BaseRecyclerAdapter {

        private WHFragment.WantHoldItemListener itemListener;

        public WantHoldAdapter(Context context) {
            super(context);
        }

        /**
         * Only holders created after this call receive the listener, because createItemView passes
         * it into each new holder.
         */
        public void setItemListener(WHFragment.WantHoldItemListener listener) {
            this.itemListener = listener;
        }

        protected WantHoldItemView createItemView(ViewGroup parent) {
            return new WantHoldItemView(View.inflate(context, R.layout.item_wanthold, null), itemListener);
        }

        @Override
        protected BaseViewHolder newViewHolder(ViewGroup parent) {
            return createItemView(parent);
        }

        /**
         * Writes the added date followed by a fixed suffix, the stock name and the formatted
         * current price, then has StockLabelBinder fill the previous-price label from the same
         * item.
         */
        protected void bindStock(WantHoldItemView ui, StockDto item) {

            ui.tvDate.setText(DateFormatter.formatDateSlash(item.createdOn) + "に追加");

            ui.tvStockName.setText(item.stock.name);

            ui.tvPrice.setText(NumberFormatter.format(item.current.price));

            StockLabelBinder.bindPriceLabel(ui.tvPreviousPrice, item);

            ui.stock = item;
        }

        @Override
        protected void bindItem(BaseViewHolder holder, Object item) {
            // Every item in this adapter must be a StockDto; any other type fails this cast.
            bindStock((WantHoldItemView) holder, (StockDto) item);
        }

    }

    @BindView(R.id.main_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.tv_msg_no_data)
    View tvMsgNoData;

    private WHFragment.WantHoldAdapter adapter;
    private int page = 1;
    private int type;
    private long userId;

    /**
     * The arguments are read here, before the view exists, so type and userId are ready for the
     * first loadItems in onViewCreated; a missing key_type reads as 0, which loads holds.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        type = getArguments().getInt("key_type");
        userId = getArguments().getLong("user_id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_wanthold_elmt, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        this.adapter = new WHFragment.WantHoldAdapter(getActivity());
        this.recyclerView.setAdapter(adapter);
        this.adapter.setLoadMoreListener(this);
        this.refreshLayout.setOnRefreshListener(this);
        this.adapter.setItemListener(new WHFragment.WantHoldItemListener() {
        });

        // The first page loads as soon as the view is wired, without waiting for a pull to
        // refresh.
        loadItems();
    }

    private void loadItems() {

        // The footer is turned off for the duration of the request and only showItems turns it
        // back on, so the adapter does not ask for another page while this one loads.
        adapter.setLoadingMore(false);

        if (!refreshLayout.isRefreshing())
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });

        // Type 1 asks for the user's wants; every other value, including 2, asks for holds.
        if (type == 1) {
            requests.add(service.getUserWants(userId, page)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showItems, this::showError));
        } else {
            requests.add(service.getUserHolds(userId, page)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showItems, this::showError));
        }
    }

    public void showItems(WantHoldDto itemsDto) {

        // More pages exist when page is below lastPage: page 1 of 3 turns the footer on, while
        // page 3 of 3 leaves it off as loadItems set it.
        if (itemsDto.attr.page < itemsDto.attr.lastPage)
            adapter.setLoadingMore(true);

        refreshLayout.setRefreshing(false);
        // Rows are appended, which is why onRefresh clears the adapter before asking for page 1
        // again.
        adapter.addItems(itemsDto.items);

        if (adapter.getDataCount() == 0)
            tvMsgNoData.setVisibility(View.VISIBLE);
        else
            tvMsgNoData.setVisibility(View.GONE);
    }

    /**
     * Only the spinner stops; no message is shown and the rows stay as they were.
     */
    public void showError(Throwable throwable) {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Clearing before resetting page and loading keeps the old rows from mixing with the new
        // first page.
        adapter.clearItems();
        page = 1;

        loadItems();
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page, which showItems appends below the existing rows.
        page++;

        loadItems();
    }
}
