/*
 * Shows a paged list of news for one stock and opens a detail screen when a title is tapped. A
 * StockDto arriving on the event bus sets the stock id and fetches page 1. The adapter's load-more
 * callback fetches the pages after it, and a swipe refresh or a MarkerEvent clears the list. Every
 * fetch runs on the io scheduler and lands on the main thread in onNewsLoaded or onNewsError,
 * which append items, decide whether more pages remain and toggle the empty message. stockId,
 * asukabuDate and page are the shared request state that every fetch reads.
 */
package com.cytera.asukabu.activity.stock.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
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
import com.cytera.asukabu.activity.stock.NewsDetailActivity;
import com.cytera.asukabu.dto.NewsDto;
import com.cytera.asukabu.dto.StockDto;
import com.cytera.asukabu.event.MarkerEvent;
import com.cytera.asukabu.util.DateFormatter;
import com.squareup.otto.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class StockNewsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.main_view)
    RecyclerView recyclerView;

    @BindView(R.id.refresh_layout_news)
    SwipeRefreshLayout refreshLayout;

    @BindView(R.id.tv_msg_no_data)
    View tvMsgNoData;

    private NewsAdapter adapter;
    /**
     * Zero means no stock is bound. onAvailableStockDto starts a fetch only while it is zero, so
     * later StockDto events are ignored until onCleanData sets it back to zero.
     */
    private long stockId;
    /**
     * Passed to every news request; it stays null unless the stock came from history or a result.
     */
    private String asukabuDate;
    /**
     * Number of the last page requested; loadNews increments it before fetching, so after page 1
     * the next load asks for page 2.
     */
    private int page;
    /** The page request in flight; a reset or refresh drops it, so its items join no new list. */
    private Disposable newsRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stock_new, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new NewsAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        refreshLayout.setOnRefreshListener(this);

        adapter.setLoadMoreListener(
                () -> {
                    loadNews();
                });
    }

    /**
     * Loading-more is switched off before the request goes out, and only onNewsLoaded turns it
     * back on when the response reports more pages.
     */
    private void loadNews() {
        page = page + 1;
        adapter.setLoadingMore(false);
        newsRequest = service.getNews(stockId, asukabuDate, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onNewsLoaded, this::onNewsError);
    }

    @Subscribe
    public void onCleanData(MarkerEvent event) {
        dropNewsRequest();
        // Setting the id back to zero lets the next StockDto bind a stock and fetch page 1 again.
        stockId = 0L;
        adapter.clearItems();
        adapter.setLoadingMore(false);
        asukabuDate = null;
    }

    @Subscribe
    public void onAvailableStockDto(StockDto stockDto) {
        // Use the stock's own date when it comes from history or a result
        if (stockDto.isFromHistory || stockDto.isFromResult) {
            asukabuDate = stockDto.asukabuDate;
        }

        if (stockId == 0) {
            page = 1;
            stockId = stockDto.stock.stockId;
            newsRequest = this.service.getNews(stockId, asukabuDate, page)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onNewsLoaded, this::onNewsError);
            // Rows take the name when they are bound, so reused rows carry it too.
            adapter.setStockName(stockDto.stock.name);
        }
    }

    private void dropNewsRequest() {
        if (newsRequest != null) {
            newsRequest.dispose();
        }
    }

    public void onNewsLoaded(NewsDto newsDto) {
        // Items are appended and never replaced; onRefresh and onCleanData empty the list before
        // page 1 is fetched. Example: attr.page 2 with lastPage 5 keeps loading-more on, while
        // page 5 of 5 turns it off.
        refreshLayout.setRefreshing(false);
        adapter.addItems(newsDto.news.items);
        // Keep loading more while pages remain
        if (newsDto.news.attr.page < newsDto.news.attr.lastPage) {
            adapter.setLoadingMore(true);
        } else {
            adapter.setLoadingMore(false);
        }

        // The empty message depends on the whole list rather than this page, so it shows only when
        // page 1 came back with no items.
        if (adapter.getDataCount() == 0) {
            tvMsgNoData.setVisibility(View.VISIBLE);
        } else {
            tvMsgNoData.setVisibility(View.GONE);
        }
    }

    public void onNewsError(Throwable error) {
        // A failure only stops the spinner and leaves the list, the empty message and page as they
        // are.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        dropNewsRequest();
        adapter.clearItems();
        adapter.setLoadingMore(false);
        // Restarts from page 1 with the current stockId and asukabuDate after the list is emptied,
        // so the first page replaces the old rows.
        page = 1;
        newsRequest = this.service.getNews(stockId, asukabuDate, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onNewsLoaded, this::onNewsError);
    }

    /**
     * Row holder for one news item. It keeps the item and the stock name so that a title tap can
     * pass both to NewsDetailActivity.
     */
    static class NewsItem extends BaseRecyclerAdapter.BaseViewHolder {

        private NewsDto.Item item;
        @BindView(R.id.tv_date)
        TextView tvDate;
        @BindView(R.id.tv_source)
        TextView tvSource;
        @BindView(R.id.tv_title)
        TextView tvTitle;

        private final Context context;
        /**
         * Not final, because bindItem overwrites it with the adapter's current name each time the
         * row is reused.
         */
        private String stockName;

        public NewsItem(View itemView, Context context, String stockName) {
            super(itemView);
            this.context = context;
            this.stockName = stockName;
        }

        public void setItem(NewsDto.Item item) {
            this.item = item;
        }

        @OnClick(R.id.tv_title)
        void moveToDetail() {
            Intent intent = new Intent(context, NewsDetailActivity.class);
            // The item must already be set through setItem before a tap, which bindItem does on
            // every bind.
            intent.putExtra("key_new_item", item);
            intent.putExtra("key_stock_name", stockName);
            context.startActivity(intent);
        }
    }

    /**
     * Inflates item_news rows and fills them from NewsDto.Item values. The stock name set by the
     * fragment is copied into each holder when it is created and again on every bind.
     */
    static class NewsAdapter extends BaseRecyclerAdapter {

        private String stockName;

        public NewsAdapter(Context context) {
            super(context);
        }

        public void setStockName(String stockName) {
            this.stockName = stockName;
        }

        @Override
        protected BaseRecyclerAdapter.BaseViewHolder newViewHolder(ViewGroup parent) {
            return createNewsItem(parent);
        }

        @Override
        protected void bindItem(BaseViewHolder viewHolder, Object item) {
            // The casts rely on every holder coming from createNewsItem and every item being a
            // NewsDto.Item added by the fragment.
            bindItem((NewsItem) viewHolder, (NewsDto.Item) item);
        }

        protected NewsItem createNewsItem(ViewGroup parent) {
            View itemView = View.inflate(context, R.layout.item_news, null);
            NewsItem newsItem = new NewsItem(itemView, context, stockName);
            return newsItem;
        }

        protected void bindItem(NewsItem holder, NewsDto.Item item) {
            holder.tvTitle.setText(item.title);
            holder.tvDate.setText(DateFormatter.formatDateTime(item.publishedAt));
            holder.tvSource.setText(item.source);
            holder.setItem(item);
            holder.stockName = stockName;
        }
    }
}
