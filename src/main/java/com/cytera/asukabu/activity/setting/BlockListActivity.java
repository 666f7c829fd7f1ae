/*
 * Lists the users whose comments are blocked and lets each one be unblocked. onCreate fills a
 * one-column grid from service.getBlockList on an io thread, with the result delivered on the main
 * thread. Each row's button calls unblockUser, which this activity implements as
 * UserBlockedCallback. On success the user object is marked unblocked and its row is removed. A
 * progress indicator is shown before each request and dismissed by either the success or the error
 * handler.
 */
package com.cytera.asukabu.activity.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity;
import com.cytera.asukabu.activity.BaseRecyclerAdapter;
import com.cytera.asukabu.dto.BlockListDto;
import com.cytera.asukabu.util.ErrorHandler;
import com.cytera.asukabu.util.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Users whose comments are blocked; a row's button unblocks that user and drops the row.
 */
public class BlockListActivity extends BaseActivity implements UserBlockedCallback {

    /**
     * Created in onCreate before the first request, so the success callbacks can always reach it.
     */
    private BlockedUserAdapter adapter;

    @SuppressLint("CheckResult")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_list);
        setHeaderTitle("ブロックリスト");

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // A span count of 1 lays the rows out as a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new BlockedUserAdapter(this);
        recyclerView.setAdapter(adapter);

        showProgress();
        // The returned subscription is not kept, hence the CheckResult suppression; both outcomes
        // dismiss the progress shown just above.
        service.getBlockList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBlockListLoaded, this::ignoreError);
    }

    public void onBlockListLoaded(BlockListDto dto) {
        dismissProgress();
        // Rows are appended to whatever the adapter already holds.
        adapter.addItems(dto.blocking);
    }

    @SuppressLint("CheckResult")
    @Override
    public void unblockUser(BlockListDto.UserBlocked user) {
        showProgress();
        service.unblockUserComments(user.userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> onUnblocked(user), this::ignoreError);
    }

    private void onUnblocked(BlockListDto.UserBlocked user) {
        dismissProgress();
        // The flag is changed on the object shared with the adapter, just before its row is
        // removed.
        user.isBlocked = false;
        adapter.removeItem(user);
    }

    /**
     * Error path for both requests: it dismisses the progress indicator and passes the error on to
     * ErrorHandler rather than dropping it.
     */
    public void ignoreError(Throwable e) {
        dismissProgress();
        ErrorHandler.handleError(this, e);
    }

    static class BlockedUserViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
        final ImageView imgAvatar;
        final TextView tvName;
        final View btnUnblock;

        BlockedUserViewHolder(View itemView) {
            super(itemView);
            imgAvatar = itemView.findViewById(R.id.img_avatar);
            tvName = itemView.findViewById(R.id.tv_name);
            btnUnblock = itemView.findViewById(R.id.btn_unblock);
        }
    }

    /**
     * An inner, non-static class, so bindItem can call the activity's unblockUser.
     */
    class BlockedUserAdapter extends BaseRecyclerAdapter<BlockListDto.UserBlocked, BlockedUserViewHolder> {

        BlockedUserAdapter(Context context) {
            super(context);
        }

        @Override
        protected BlockedUserViewHolder newViewHolder(ViewGroup parent) {
            // The row layout is inflated without a parent.
            return new BlockedUserViewHolder(View.inflate(context, R.layout.item_block_user, null));
        }

        @Override
        protected void bindItem(BlockedUserViewHolder holder, BlockListDto.UserBlocked user) {
            holder.tvName.setText(user.name);
            ImageLoader.loadCircleImage(context, holder.imgAvatar, user.image, R.dimen.profile_avatar_size);
            // The listener is replaced on every bind, so a recycled row unblocks the user it
            // currently shows.
            holder.btnUnblock.setOnClickListener(v -> unblockUser(user));
        }
    }
}
