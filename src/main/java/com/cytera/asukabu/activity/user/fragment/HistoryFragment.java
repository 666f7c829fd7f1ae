/*
 * Shows a user's bet history together with their win/loss record and win rate, loaded page by
 * page. The user arrives through onHasUserDto, an event-bus subscriber that stores the id, decides
 * whether row arrows show, and requests page 1 only while the list is empty. onBetsLoaded appends
 * rows, rewrites the win, loss and percentage texts, and sets the empty message. Refresh and
 * load-more reuse the stored userId and page counter, and tapping a row opens StockActivity only
 * when the shown user is the signed-in one.
 */
package com.cytera.asukabu.activity.user.fragment;

import android.annotation.SuppressLint;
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
import com.cytera.asukabu.dto.UserBetDto;
import com.cytera.asukabu.dto.UserDto;
import com.cytera.asukabu.util.DateFormatter;
import com.cytera.asukabu.util.ErrorHandler;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.util.SpanHelper;
import com.squareup.otto.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class HistoryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseRecyclerAdapter.OnLoadMoreListener {

    @BindView(R.id.main_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.tv_bet_percent)
    TextView tvPercent;
    @BindView(R.id.tv_bet_win)
    TextView tvWin;
    @BindView(R.id.tv_bet_lost)
    TextView tvLost;
    @BindView(R.id.tv_msg_no_data)
    TextView tvMsgNoData;

    /**
     * This is created in onViewCreated, and onHasUserDto reads it without a check, so the view
     * must exist before a UserDto event arrives.
     */
    private BetAdapter adapter;

    /**
     * userId is 0 until onHasUserDto sets it. Refresh, load-more and the click check all use this
     * value.
     */
    private long userId;
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_profile_history, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showMessage(getString(R.string.analytics_screen_profile_tab_history));
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 1));
        adapter = new BetAdapter(activity);
        adapter.setLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        // Holders copy the listener when they are constructed, so it has to be set before the
        // adapter creates any holder, and the list is still empty at this point.
        adapter.setOnBetClickListener(new OnBetClickListener() {
            @Override
            public void onBetClick(UserBetDto.Item item) {

                // Only the signed-in user's own bets can be opened in detail
                if (PrefStore.getLong(activity, PrefStore.PrefKey.USER_ID) == userId) {
                    Intent intent = new Intent(activity, StockActivity.class);
                    intent.putExtra("key_stock_id", item.stock.stockId);
                    intent.putExtra("key_asukabu_date", item.asukabuDate);
                    intent.putExtra("KEY_IS_FROM_HISTORY", true);
                    startActivity(intent);
                } else {
                    ErrorHandler.showToast(HistoryFragment.this.activity,
                        "他の人の結果詳細は開けません。");
                }
            }
        });
    }

    @SuppressLint("CheckResult")
    @Subscribe
    public void onHasUserDto(UserDto userDto) {

        // This runs only while no bets are loaded, so a repeated UserDto event does not reload the
        // list once a page has arrived.
        if (adapter.getDataCount() == 0) {
            userId = userDto.id;
            boolean isSelf = userId == PrefStore.getLong(activity, PrefStore.PrefKey.USER_ID);
            // Row arrows show only on the signed-in user's own history, the same case in which a
            // tap opens details.
            adapter.setShowArrow(isSelf);
            // Starting the spinner is posted to the view's queue, so it runs after the current
            // main-thread work.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
            // The request runs on the io scheduler and the result comes back on the main thread,
            // where onBetsLoaded and onError update views.
            service
                .getUserBet(userDto.id, page)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBetsLoaded, this::onError);
        }
    }

    interface OnBetClickListener {
        void onBetClick(UserBetDto.Item item);
    }

    public void onBetsLoaded(UserBetDto userBet) {

        // Load-more is turned back on only when pages remain. For example, page 1 with lastPage 4
        // turns it on, while on the last page it stays off after onRefresh or onLoadMore cleared
        // it.
        if (userBet.bets.attrDto.page < userBet.bets.attrDto.lastPage) {
            adapter.setLoadingMore(true);
        }
        refreshLayout.setRefreshing(false);
        adapter.addItems(userBet.bets.items);
        tvWin.setText(String.valueOf(userBet.asukabuRecord.wins));
        tvLost.setText(String.valueOf(userBet.asukabuRecord.losses));
        int rate = 0;
        // getString needs an attached fragment. Catching here keeps the empty-message update below
        // running even if the percentage text fails.
        try {
            String unit = getString(R.string.unit_winning_percent);
            // This guard gives 0% instead of a division by zero when there are no settled bets.
            // The integer division truncates, so 2 wins and 1 loss give 200 / 3 = 66.
            if (userBet.asukabuRecord.wins + userBet.asukabuRecord.losses > 0) {
                rate = userBet.asukabuRecord.wins * 100 / (
                    userBet.asukabuRecord.wins + userBet.asukabuRecord.losses);
                setPercentText(rate, unit);
            } else {
                setPercentText(rate, unit);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The check follows addItems, so the message shows only when no rows have loaded at all.
        if (adapter.getDataCount() == 0) {
            tvMsgNoData.setVisibility(View.VISIBLE);
        } else {
            tvMsgNoData.setVisibility(View.GONE);
        }
    }

    public void onError(Throwable e) {
        refreshLayout.setRefreshing(false);
        ErrorHandler.handleError(activity, e);
    }

    @Override
    @SuppressLint("CheckResult")
    public void onRefresh() {
        // The items are cleared before the request so the reloaded first page replaces the old
        // rows instead of following them.
        adapter.clearItems();
        page = 1;
        adapter.setLoadingMore(false);
        service
            .getUserBet(userId, page)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onBetsLoaded, this::onError);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onLoadMore() {
        page++;
        // Load-more stays off until onBetsLoaded finds that more pages remain.
        adapter.setLoadingMore(false);
        service
            .getUserBet(userId, page)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onBetsLoaded, this::onError);
    }

    /**
     * Prefixes the unit label and makes the number and percent sign bold and enlarged. For
     * example, 75 gives the label followed by "75%", with the span running from the label's length
     * to the end.
     */
    private void setPercentText(int percent, String unit) {
        String rateText = unit + percent + "%";
        int start = unit.length();
        int end = rateText.length();
        CharSequence format = SpanHelper.boldEnlargeRange(rateText, start, end);
        tvPercent.setText(format);
    }

    /**
     * Binds UserBetDto.Item rows. The click listener is passed into each holder when it is
     * created, and the arrow flag is applied on every bind.
     */
    private class BetAdapter extends BaseRecyclerAdapter {

        private OnBetClickListener listener;

        public BetAdapter(Context context) {
            super(context);
        }

        private boolean showArrow;

        public void setOnBetClickListener(OnBetClickListener listener) {
            this.listener = listener;
        }

        public void setShowArrow(boolean showArrow) {
            this.showArrow = showArrow;
        }

        @Override
        protected BaseViewHolder newViewHolder(ViewGroup parent) {
            return createBetViewHolder(parent);
        }

        @Override
        protected void bindItem(BaseViewHolder holder, Object item) {
            bindBetViewHolder((BetViewHolder) holder, (UserBetDto.Item) item);
        }

        protected BetViewHolder createBetViewHolder(ViewGroup parent) {
            // The listener is copied into the holder here, so a later setOnBetClickListener call
            // does not reach holders that already exist.
            return new BetViewHolder(View.inflate(context, R.layout.item_history, null), listener);
        }

        protected void bindBetViewHolder(BetViewHolder holder, UserBetDto.Item item) {
            holder.tvStockName.setText(item.stock.name);
            holder.tvDate.setText(DateFormatter.formatDateSlash(item.asukabuDate));
            // buysell: 1 = bet up, otherwise bet down
            holder.imgBet.setImageResource(
                item.buysell == 1 ? R.mipmap.icon_result_up_active
                    : R.mipmap.icon_result_down_active);
            holder.ivArrow.setVisibility(showArrow ? View.VISIBLE : View.INVISIBLE);
            // result: 1 = correct, 2 = mistake, 3 = draw
            switch (item.result) {
                case 1:
                    holder.imgResult.setImageResource(R.mipmap.icon_result_quiz_correct);
                    break;
                case 2:
                    holder.imgResult.setImageResource(R.mipmap.icon_result_quiz_mistake);
                    break;
                case 3:
                    holder.imgResult.setImageResource(R.drawable.past_draw);
                    break;
                // Any other result value clears the image, so a reused holder never keeps the
                // previous row's icon.
                default:
                    holder.imgResult.setImageDrawable(null);
                    break;
            }
            holder.setBet(item);
            holder.itemView.findViewById(R.id.item_container).setVisibility(View.VISIBLE);
            holder.itemView.findViewById(R.id.iv_line).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds one history row's views and its bet. clickItem forwards that bet to the listener given
     * at construction, and does nothing if none was given.
     */
    class BetViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
        @BindView(R.id.tv_date)
        TextView tvDate;
        @BindView(R.id.tv_stock_name)
        TextView tvStockName;
        @BindView(R.id.img_result)
        ImageView imgResult;
        @BindView(R.id.iv_arrow)
        ImageView ivArrow;
        @BindView(R.id.img_bet)
        ImageView imgBet;
        @BindView(R.id.tv_label_my_bet)
        TextView tvLabelMyBet;
        private UserBetDto.Item bet;
        private final OnBetClickListener listener;

        public BetViewHolder(View itemView, OnBetClickListener listener) {
            super(itemView);
            this.listener = listener;
        }

        public void setBet(UserBetDto.Item bet) {
            this.bet = bet;
        }

        @OnClick(R.id.item_container)
        void clickItem() {
            if (listener != null) {
                listener.onBetClick(bet);
            }
        }
    }
}
