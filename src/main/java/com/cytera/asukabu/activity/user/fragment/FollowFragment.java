/*
 * Shows a user's follow relations page by page, either followings or followers depending on the
 * type argument. newInstance stores the type and user id in the arguments, onCreate reads them
 * back, and onViewCreated builds the adapter and requests page 1. Each response goes through
 * onFollowsLoaded, which appends rows, turns load-more back on only while pages remain, and
 * toggles the empty message. Pull-to-refresh restarts at page 1, and load-more asks for the next
 * page.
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
import com.cytera.asukabu.activity.user.adapter.FriendAdapter;
import com.cytera.asukabu.dto.FollowsDto;
import com.cytera.asukabu.util.ErrorHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class FollowFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseRecyclerAdapter.OnLoadMoreListener {

    /**
     * type is passed unchanged to getFollow. onViewCreated treats exactly "followings" as the
     * following list and any other value as followers.
     */
    public static FollowFragment newInstance(String type, long userId) {
        FollowFragment fragment = new FollowFragment();
        Bundle args = new Bundle();
        args.putString("key_type", type);
        args.putLong("key_user_id", userId);
        fragment.setArguments(args);
        return fragment;
    }

    private long userId;
    private String type;

    private FriendAdapter adapter;

    /**
     * Page last requested. It starts at 1, onRefresh resets it to 1 and onLoadMore advances it.
     */
    private int page = 1;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.main_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_msg_no_data)
    TextView tvMsgNoData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read here, ahead of the view callbacks, so userId and type are set
        // before onViewCreated sends the first request.
        userId = this.getArguments().getLong("key_user_id");
        type = this.getArguments().getString("key_type");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_follow, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new FriendAdapter(getActivity());
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        adapter.setLoadMoreListener(this);
        service.getFollow(userId, type, page).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFollowsLoaded, this::onError);
        if (type.equals("followings")) {
            tvMsgNoData.setText("フォローしているユーザーがいません。");
        } else {
            tvMsgNoData.setText("フォロワーがいません。");
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        // Load-more is switched off during the reload, and onFollowsLoaded switches it on again
        // only if the reloaded page is not the last.
        adapter.setLoadingMore(false);
        adapter.clearItems();
        service.getFollow(userId, type, page).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFollowsLoaded, this::onError);
    }

    @Override
    public void onLoadMore() {
        page++;
        // Load-more stays off until the response for this page reaches onFollowsLoaded.
        adapter.setLoadingMore(false);
        service.getFollow(userId, type, page).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFollowsLoaded, this::onError);
    }

    public void onFollowsLoaded(FollowsDto data) {
        // For example, page 2 with lastPage 3 turns load-more back on, while page 3 of 3 leaves it
        // off and paging ends.
        if (data.attr.page < data.attr.lastPage) {
            adapter.setLoadingMore(true);
        }
        adapter.addItems(data.items);
        refreshLayout.setRefreshing(false);
        // The count is taken after addItems and covers every item loaded so far, so the message
        // shows only when nothing has loaded at all.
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
}
