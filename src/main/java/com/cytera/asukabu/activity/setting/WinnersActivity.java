/*
 * Lists campaign winner notices in a pull-to-refresh list. Each load, at start or on refresh,
 * fetches the winners through service and appends them to WinnerAdapter. After each successful
 * load, if the stored InitializeDto says so, it tells the server that campaign popups were read
 * and stores the flag as false. Tapping a row fetches that winner's detail HTML through
 * surveyCampaignService and opens it in InfoWebviewActivity.
 */
package com.cytera.asukabu.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity;
import com.cytera.asukabu.activity.BaseRecyclerAdapter;
import com.cytera.asukabu.dto.InitializeDto;
import com.cytera.asukabu.dto.ReadAllDto;
import com.cytera.asukabu.dto.WinnersDetailDto;
import com.cytera.asukabu.service.ApiClientFactory;
import com.cytera.asukabu.service.SurveyCampaignService;
import com.cytera.asukabu.util.ErrorHandler;
import com.cytera.asukabu.util.PrefStore;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Notification Screen
 *
 */

public class WinnersActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    WinnerAdapter winnersAdapter;

    /**
     * Created in onCreate and used only to fetch a winner's detail when a row is tapped.
     */
    SurveyCampaignService surveyCampaignService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winners);

        surveyCampaignService = ApiClientFactory.createSurveyCampaignService(this);

        setHeaderTitle(getString(R.string.notice));

        winnersAdapter = new WinnerAdapter(this);
        // A grid with one column lays the rows out as a plain vertical list.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(winnersAdapter);
        // The spinner is shown for the first load, and the refresh listener is attached only after
        // that load has started.
        refreshLayout.setRefreshing(true);
        loadWinners();
        refreshLayout.setOnRefreshListener(this);
    }

    private void checkCampaignPopup() {
        InitializeDto init = PrefStore.getObjectForKey(this, PrefStore.PrefKey.OBJ_INIT, InitializeDto.class);
        // The Boolean is checked for null before it is unboxed, so a missing flag skips the call.
        if (init != null && init.isShowCampaignPopup != null && init.isShowCampaignPopup) {
            service.readAllSurveyCampaignPopup()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((ReadAllDto dto) -> {
                        markCampaignPopupRead(dto);
                    }, this::ignoreError);
        }

    }


    private void markCampaignPopupRead(ReadAllDto read) {
        // The stored object is read again when the reply arrives, and written back with the flag
        // false, so later loads skip the call.
        InitializeDto init = PrefStore.getObjectForKey(WinnersActivity.this, PrefStore.PrefKey.OBJ_INIT,
                InitializeDto.class);
        init.isShowCampaignPopup = false;
        PrefStore.putObjectForKey(WinnersActivity.this, PrefStore.PrefKey.OBJ_INIT, init);
    }

    private void loadWinners() {
        service.getCampaignWinners()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onWinnersLoaded, this::ignoreError);
    }

    public void onWinnersLoaded(WinnersDetailDto winnersDetailDto) {
        // Runs after every successful load, including loads started by a refresh.
        checkCampaignPopup();
        refreshLayout.setRefreshing(false);
        // addItems appends, so onRefresh clears the list first to avoid duplicate rows.
        winnersAdapter.addItems(winnersDetailDto.items);
    }

    /**
     * Failures from both the list load and the popup call end here and stop the spinner.
     */
    public void ignoreError(Throwable e) {
        refreshLayout.setRefreshing(false);
        ErrorHandler.handleError(this, e);
    }

    @Override
    public void onRefresh() {
        // The old rows are cleared before the reload, whose result is appended by onWinnersLoaded.
        winnersAdapter.clearItems();
        winnersAdapter.setLoadingMore(false);
        loadWinners();
    }


    /**
     * An inner class, so it can call the activity's showProgress and start activities from it.
     */
    class WinnerViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
        @BindView(R.id.item_container)
        View itemContainer;
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        private WinnersDetailDto.Item item;

        public WinnerViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(WinnersDetailDto.Item item) {
            this.item = item;
        }

        @OnClick(R.id.item_container)
        void clickItem() {
            // item stays null until bind runs; a click before that does nothing.
            if (item != null) {
                showProgress();
                surveyCampaignService.getCampaignWinnerDetail(item.id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onDetailLoaded, this::onDetailFailed);
            }
        }

        /**
         * The title is read from item when the reply arrives, and both title and HTML go to
         * InfoWebviewActivity as extras.
         */
        void onDetailLoaded(String html) {
            dismissProgress();
            Intent intent = new Intent(WinnersActivity.this, InfoWebviewActivity.class);
            intent.putExtra("key_info_title", item.campaignTitle);
            intent.putExtra("key_info_html_content", html);
            startActivity(intent);
        }

        void onDetailFailed(Throwable e) {
            dismissProgress();
            ErrorHandler.handleError(WinnersActivity.this, e);
        }
    }

    /**
     * Creates and fills winner rows by handing those steps to the two protected methods below.
     */
    class WinnerAdapter extends BaseRecyclerAdapter<WinnersDetailDto.Item, WinnerViewHolder> {

        public WinnerAdapter(Context context) {
            super(context);
        }

        @Override
        protected WinnerViewHolder newViewHolder(ViewGroup parent) {
            return createWinnerViewHolder(parent);
        }

        @Override
        protected void bindItem(WinnerViewHolder holder, WinnersDetailDto.Item item) {
            bindWinner(holder, item);
        }

        protected WinnerViewHolder createWinnerViewHolder(ViewGroup parent) {
            // The row is inflated without a parent, so it is not attached until the RecyclerView
            // adds it.
            return new WinnerViewHolder(View.inflate(context, R.layout.item_winner, null));
        }

        protected void bindWinner(WinnerViewHolder holder, WinnersDetailDto.Item item) {
            holder.bind(item);
            // bind has just stored the item, so holder.item is the same item that was passed in.
            holder.tvTitle.setText(holder.item.campaignTitle);
            holder.itemContainer.setVisibility(View.VISIBLE);
        }

    }

}
