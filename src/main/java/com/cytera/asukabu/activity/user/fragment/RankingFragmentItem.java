/*
 * Shows one tab of a ranking list for the type given in the arguments, with a header showing a
 * user's own rank or streak. onViewCreated builds the adapter and fetches page 1. Pull-to-refresh
 * starts again at page 1 and also fetches the header figures for the user id last received from
 * the event bus. The adapter's load-more callback fetches the next page. Every page response comes
 * back on the main thread to onRankingLoaded, which appends the items and decides whether more
 * pages remain.
 */
package com.cytera.asukabu.activity.user.fragment;

import android.os.Bundle;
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
import com.cytera.asukabu.activity.user.adapter.RankingAdapter;
import com.cytera.asukabu.dto.RankingDetailDto;
import com.cytera.asukabu.dto.UserDto;
import com.cytera.asukabu.dto.UserRankingDto;
import com.cytera.asukabu.util.DateFormatter;
import com.cytera.asukabu.util.NumberFormatter;
import com.cytera.asukabu.util.PrefStore;
import com.squareup.otto.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RankingFragmentItem extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseRecyclerAdapter.OnLoadMoreListener {
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.main_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_suffix_name)
    TextView tvSuffixName;
    @BindView(R.id.tv_rank_number)
    TextView tvRankNumber;
    @BindView(R.id.tv_datetime)
    TextView tvDatetime;
    @BindView(R.id.tv_name)
    TextView tvName;
    private RankingAdapter adapter;
    /**
     * Ranking type from the "type" argument. The code checks for "month", "total" and "winstreak",
     * and any other value reads the winstreak entry in onHasUserRanking.
     */
    private String rankingType;
    /**
     * 1-based page index sent to getRanking. It is reset to 1 on view creation and on refresh, and
     * onLoadMore increments it.
     */
    private int page = 1;

    /**
     * Id from the latest UserDto event. It stays 0 until one arrives, and it is the id sent to
     * getUserRanking on refresh.
     */
    private long userId;

    /**
     * The type is stored under "type" and read back in onCreate, so the fragment must be created
     * through this factory or be given that argument.
     */
    public static RankingFragmentItem newInstance(String type) {
        RankingFragmentItem fragment = new RankingFragmentItem();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Otto event. For winstreak it sets the streak suffix and words the label for the signed-in
     * user or another user by comparing with the stored USER_ID. For other types it only sets the
     * other-user label and leaves tvName unchanged for the user's own ranking.
     */
    @Subscribe
    public void onHasUserDto(UserDto user) {
        userId = user.id;
        if(rankingType.equals("winstreak")){
            tvSuffixName.setText("連勝中");
            if (user.id == PrefStore.getLong(getActivity(), PrefStore.PrefKey.USER_ID)) {
                tvName.setText("あなたの\n連勝:");
            } else
                tvName.setText("このユーザの\n連勝:");
        }
        else if (user.id != PrefStore.getLong(getActivity(), PrefStore.PrefKey.USER_ID))
            tvName.setText("このユーザの\n" + "ランキング:");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rankingType = getArguments().getString("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ranking_item, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // recycler view
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        // The flag passed to the adapter is true only for the monthly list.
        adapter = new RankingAdapter(getActivity(), rankingType.equals("month"));
        adapter.setLoadMoreListener(this);
        recyclerView.setAdapter(adapter);

        // refresh layout
        refreshLayout.setOnRefreshListener(this);
        page = 1;

        // Turning the spinner on is posted to the view's message queue, so it runs after this
        // method returns.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });

        requests.add(service.getRanking(rankingType, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRankingLoaded, this::onRankingError));
    }

    @Override
    public void onRefresh() {
        page = 1;
        // Old rows are cleared before page 1 is requested, so the list is rebuilt rather than
        // appended to.
        adapter.clearItems();
        requests.add(service.getRanking(rankingType, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRankingLoaded, this::onRankingError));


        // Load-more stays off until the new page 1 response shows that more pages remain.
        adapter.setLoadingMore(false);

        // The header figures are refreshed as well. Errors go to onUserRankingError, which does
        // nothing, so a failed header fetch leaves the old values in place.
        requests.add(service.getUserRanking(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleUserRanking, e -> onUserRankingError(e)));
    }

    private void handleUserRanking(UserRankingDto ranking) throws Exception {
        onHasUserRanking(ranking);
    }

    /**
     * Picks the month, total or winstreak entry by rankingType. Winstreak shows the streak count,
     * and the other types show the rank, or "-" when the rank is null. Example: type "total" with
     * ranking 12 shows 12 formatted.
     */
    @Subscribe
    public void onHasUserRanking(UserRankingDto ranking) {
        UserRankingDto.RankingInfo current;
        if("month".equals(rankingType)){
            current = ranking.monthRanking;
        }else if("total".equals(rankingType)){
            current = ranking.totalRanking;

        }else
            current =  ranking.winstreakRanking;
        if("winstreak".equals(rankingType)){
            tvRankNumber.setText(NumberFormatter.format(current.winstreak));
            tvDatetime.setText(DateFormatter.formatDateTime(current.updatedAt));
        }else {
            tvRankNumber.setText(current.ranking != null ? NumberFormatter.format(current.ranking) : "-");
            tvDatetime.setText(DateFormatter.formatDateTime(current.updatedAt));
        }
    }
    /**
     * Example: page 2 of lastPage 3 turns load-more back on, while page 3 of 3 leaves it off, so
     * no more pages are requested. Items are appended in the order they arrive.
     */
    public void onRankingLoaded(RankingDetailDto ranking) {
        if (ranking.attr.page < ranking.attr.lastPage) {
            adapter.setLoadingMore(true);
        }
        adapter.addItems(ranking.items);
        refreshLayout.setRefreshing(false);
    }

    /**
     * Only stops the spinner. Load-more keeps its current state, so after a failed next page it
     * stays off until a refresh.
     */
    public void onRankingError(Throwable e) {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoadMore() {
        // Load-more is switched off while this page is being fetched, and onRankingLoaded turns it
        // back on if more pages remain.
        page++;
        adapter.setLoadingMore(false);

        requests.add(service.getRanking(rankingType, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRankingLoaded, this::onRankingError));
    }
    private static void onUserRankingError(Throwable ignored) throws Exception {
    }
}
