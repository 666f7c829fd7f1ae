/*
 * Feeds a RecyclerView from a list of items followed by one extra footer row, so the row count is
 * the item count plus one. Subclasses build the holder and fill data rows, while the adapter
 * switches each holder between its item container and the footer parts, a progress bar or an
 * under-board image. Paging runs through binding: while a load-more listener is set and
 * loadingMore is true, binding the footer calls onLoadMore, and the caller ends a load with
 * setLoadingMore.
 */
package com.cytera.asukabu.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytera.asukabu.R;
import com.cytera.asukabu.util.EventTracker;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, VH extends BaseRecyclerAdapter.BaseViewHolder> extends RecyclerView.Adapter<VH> {
    protected final List<T> items = new ArrayList<>();
    protected final Context context;
    private EventTracker.EventBuilder pendingRequest;
    private int topPadding;
    private boolean footerEnabled = true;
    private boolean loadingMore = false;
    private OnLoadMoreListener loadMoreListener;


    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }


    /**
     * Every mutator here calls notifyDataSetChanged, so all visible rows rebind, the footer
     * included.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }


    public void addItems(List<T> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }


    public void addItem(T item) {
        items.add(item);
        notifyDataSetChanged();
    }


    /**
     * Removes the first element equal by equals; when none matches the list stays the same but
     * rows still rebind.
     */
    public void removeItem(T item) {
        items.remove(item);
        notifyDataSetChanged();
    }


    public void setTopPadding(int value) {
        topPadding = value;
        notifyDataSetChanged();
    }


    /**
     * Takes effect at the next footer bind, since no refresh is requested here; setLoadingMore
     * works the same way.
     */
    public void setFooterEnabled(boolean enabled) {
        footerEnabled = enabled;
    }

    protected abstract VH newViewHolder(ViewGroup parent);

    protected abstract void bindItem(VH holder, T item);

    /**
     * viewType is ignored: data rows and the footer share one holder type and differ only in how
     * onBindViewHolder sets their views.
     */
    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent);
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        // A holder last used as the footer must be switched back here: progress and board image
        // hidden, item container shown.
        if (getItemViewType(position) == 0) {
            if (holder.progressBar != null) {
                holder.progressBar.setVisibility(View.GONE);
            }
            if (holder.itemContainer != null) {
                holder.itemContainer.setVisibility(View.VISIBLE);
            }
            if(holder.imgBoardUnder!=null) {
                holder.imgBoardUnder.setVisibility(View.GONE);
            }
            bindItem(holder, items.get(position));
        } else {
            // While loading, the footer shows only the progress bar and calls onLoadMore on each
            // bind of the footer.
            if (loadMoreListener != null && loadingMore) {
                if (holder.progressBar != null) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                }
                if (holder.itemContainer != null) {
                    holder.itemContainer.setVisibility(View.GONE);
                }
                if(holder.imgBoardUnder!=null) {
                    holder.imgBoardUnder.setVisibility(View.GONE);
                }
                loadMoreListener.onLoadMore();
            } else {
                if (footerEnabled) {
                    if (holder.progressBar != null) {
                        // INVISIBLE keeps the bar's space, so the footer keeps its height; the
                        // board image shows only when the footer is not row 0, e.g. with 3 items
                        // the footer at position 3 shows it, while with no items it sits at 0 and
                        // stays hidden.
                        holder.progressBar.setVisibility(View.INVISIBLE);
                    }
                    if(holder.imgBoardUnder!=null) {
                        holder.imgBoardUnder.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
                    }
                } else {
                    if (holder.progressBar != null) {
                        holder.progressBar.setVisibility(View.GONE);
                    }
                    if (holder.imgBoardUnder != null) {
                        holder.imgBoardUnder.setVisibility(View.GONE);
                    }
                }
                if (holder.itemContainer != null) {
                    holder.itemContainer.setVisibility(View.GONE);
                }
                if (pendingRequest != null && getDataCount() > 0) {
                    pendingRequest.send(context);
                    pendingRequest = null;
                }
            }
        }
        // The padding is reset for every other position because holders are reused: with
        // topPadding 24 a holder bound at row 0 gets 24 px on top, and the same holder later bound
        // at row 7 gets 0. Left, right and bottom are set to 0 in both cases.
        if (position == 0 && topPadding > 0) {
            holder.itemView.setPadding(0, topPadding, 0, 0);
        } else {
            holder.itemView.setPadding(0, 0, 0, 0);
        }
    }

    // 末尾にフッター行を1つ加える
    @Override
    public final int getItemCount() {
        return items.size() + 1;
    }


    public int getDataCount() {
        return items.size();
    }


    @Override
    public int getItemViewType(int i) {
        // The index equal to items.size() is the footer; with 2 items, positions 0 and 1 give 0
        // and position 2 gives 1.
        if (i < items.size())
            return 0;
        else
            return 1;
    }


    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }


    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * A subclass layout may lack any of these three views, and the binding then leaves that field
     * null.
     */
    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.progress_bar)
        View progressBar;
        @BindView(R.id.item_container)
        View itemContainer;
        @BindView(R.id.img_board_under)
        View imgBoardUnder;

        public BaseViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
