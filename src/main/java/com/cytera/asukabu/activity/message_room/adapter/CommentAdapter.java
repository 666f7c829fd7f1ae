/*
 * Backs a RecyclerView of comments split around an anchor. Items before and after the anchor are
 * kept in two lists, each sized to its server total, with null in each slot whose page has not
 * arrived yet. addBeforeItems and addAfterItems write pages of 50 into their slots, and itemAt
 * maps a list position onto one of the two lists. Adapter position 0 is a blank spacer and the
 * last position is a footer image, so list positions are shifted by one. Binding records the last
 * shown position so the current page can be looked up.
 */
package com.cytera.asukabu.activity.message_room.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cytera.asukabu.R;
import com.cytera.asukabu.dto.CommentsDto;
import com.cytera.asukabu.view.CommentLayout;
import com.google.gson.annotations.SerializedName;

import timber.log.Timber;

import java.util.ArrayList;

public class CommentAdapter extends RecyclerView.Adapter<RoomCommentViewHolder> {
    private final Context context;

    /**
     * These are the totals reported by the server for each side, not the number loaded so far;
     * together they fix the item count.
     */
    private int beforeCount = 0;
    private int afterCount = 0;
    /**
     * List position (adapter position minus one) of the most recently bound comment row;
     * getCurrentPage reads it.
     */
    private int currentPosition = 0;

    /**
     * Indexed by absolute comment index; a null slot means its page is not loaded yet, and its row
     * shows a spinner.
     */
    private ArrayList<CommentsDto.Item> beforeItems = new ArrayList<>();
    private ArrayList<CommentsDto.Item> afterItems = new ArrayList<>();

    private CommentLayout.CommentClickListener clickListener = null;

    private CommentAdapterListener listener;

    public CommentAdapter(Context context) {
        this.context = context;
    }

    public void addBeforeItems(CommentsDto commentsDto) {
        // The total is taken from every response, but the list is padded only on the first call,
        // so a later, larger total grows the list only through the appends below.
        beforeCount = commentsDto.attr.total;
        Timber.w("add before: %d item", commentsDto.items.size());
        // Preparing arraylist
        if (beforeItems.size() == 0) {
            for (int i = 0; i < beforeCount; i++) {
                beforeItems.add(null);
            }
        }

        if (commentsDto.items.size() > 0) {
            // Pages are one-based and hold 50 items each: page 3 with 20 items fills slots 100 to
            // 119.
            int startIndex = (commentsDto.attr.page - 1) * 50;
            for (int pos = startIndex; pos - startIndex < commentsDto.items.size(); pos++) {
                if (pos < beforeItems.size()) {
                    beforeItems.set(pos, commentsDto.items.get(pos - startIndex));
                } else {
                    beforeItems.add(commentsDto.items.get(pos - startIndex));
                }
            }
            // The view refreshes only when the page brought items; an empty first response pads
            // the list without a refresh.
            notifyDataSetChanged();
        }
    }

    public void addAfterItems(CommentsDto commentsDto) {
        // Works the same way as addBeforeItems, for the list after the anchor.
        afterCount = commentsDto.attr.total;
        Timber.w("add after: %d item", commentsDto.items.size());
        // Preparing arraylist
        if (afterItems.size() == 0) {
            for (int i = 0; i < afterCount; i++) {
                afterItems.add(null);
            }
        }

        if (commentsDto.items.size() > 0) {
            int startIndex = (commentsDto.attr.page - 1) * 50;
            for (int pos = startIndex; pos - startIndex < commentsDto.items.size(); pos++) {
                if (pos < afterItems.size()) {
                    afterItems.set(pos, commentsDto.items.get(pos - startIndex));
                } else {
                    afterItems.add(commentsDto.items.get(pos - startIndex));
                }
            }
            notifyDataSetChanged();
        }
    }

    public int getCurrentPage() {
        // Gives the distance from the anchor in pages. With 120 before-items and currentPosition
        // 10: |10 - 120| = 110, and 110 / 50 = 2, so page 3, which holds before-index 109.
        int page = (Math.abs(currentPosition - beforeCount) / 50) + 1;
        Timber.w("currentPosition: %d,auchor: %d, currentPage: %d", currentPosition, beforeCount, page);
        return page;
    }

    /**
     * Same computation as getCurrentPage, for any list position.
     */
    public int pageOf(int position) {
        int page = (Math.abs(position - beforeCount) / 50) + 1;
        Timber.w("currentPosition: %d,auchor: %d, currentPage: %d", currentPosition, beforeCount, page);
        return page;
    }

    public boolean isAfterAnchor(int position) {
        return position > beforeCount;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RoomCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The view is inflated without a parent. The click listener is handed over only here, so
        // setCommentClickListener must run before holders are created, or those holders keep null.
        View v = View.inflate(context, R.layout.item_comment, null);
        return new RoomCommentViewHolder(v, clickListener);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RoomCommentViewHolder holder, int position) {
        // Position 0 is a blank header of fixed height, with no divider, background or spinner.
        if (position == 0) {
            holder.itemView.findViewById(R.id.iv_line).setVisibility(View.GONE);
            holder.commentLayout.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            holder.commentLayout.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.layout_height_channel_room_comment_adapter);

            holder.commentLayout.setVisibility(View.INVISIBLE);
            holder.boardUnder.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.INVISIBLE);
        } else if (position == getItemCount() - 1) {
            // The last position is the footer: the comment is removed from layout and only the
            // board image shows.
            holder.commentLayout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

            holder.commentLayout.setVisibility(View.GONE);
            holder.boardUnder.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            // Rows between header and footer are shifted by one; recording the position here lets
            // getCurrentPage follow scrolling.
            currentPosition = position - 1;

            // The header hides the divider; bindItem sets the background again.
            holder.itemView.findViewById(R.id.iv_line).setVisibility(View.VISIBLE);
            holder.commentLayout.setVisibility(View.VISIBLE);
            holder.boardUnder.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);

            // Resets the fixed height that a recycled header holder may still carry.
            holder.commentLayout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.bindItem(itemAt(currentPosition));
        }
    }

    public CommentsDto.Item itemAt(int pos) {
        // Before-items are shown in reverse order. With beforeCount 3, list positions 0, 1 and 2
        // read beforeItems[2], [1] and [0], and position 3 reads afterItems[0]. An empty list or
        // an out-of-range index gives null, which shows a spinner.
        if (beforeItems.size() > 0 && pos < beforeCount) {
            if (beforeCount - 1 - pos < beforeItems.size())
                return beforeItems.get(beforeCount - 1 - pos);
            else
                return null;
        } else if (afterItems.size() > 0 && pos >= beforeCount) {
            if (pos - beforeCount < afterItems.size())
                return afterItems.get(pos - beforeCount);
            else
                return null;
        } else
            return null;
    }


    @Override
    public int getItemCount() {
        // Adds two rows, for the header and the footer.
        return beforeCount + afterCount + 2;
    }

    public void setCommentClickListener(CommentLayout.CommentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setListener(CommentAdapterListener listener){
        this.listener=listener;
    }

    /**
     * Gson maps the JSON keys in the annotations onto these fields.
     */
    public static class Attr {
        @SerializedName("comment_id")
        public long commentId;

        @SerializedName("total_items")
        public int totalItems;

        @SerializedName("updated_at")
        public long updatedAt;

        @SerializedName("save_position")
        public int savePosition;
    }

    public interface CommentAdapterListener {

    }

    public void removeItem(CommentsDto.Item item) {
        // List.remove matches by equals and drops the first match. The after list is tried first,
        // and the matching count shrinks so the row count stays in step.
        if (afterItems.remove(item)) {
            afterCount--;
        } else {
            if (beforeItems.remove(item))
                beforeCount--;
        }
        notifyDataSetChanged();
    }
}
