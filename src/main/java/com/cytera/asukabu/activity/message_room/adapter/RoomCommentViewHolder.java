/*
 * Holds one comment row's views, found by id at construction, and shows either the comment or a
 * loading spinner in that row.
 */
package com.cytera.asukabu.activity.message_room.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytera.asukabu.R;
import com.cytera.asukabu.dto.CommentsDto;
import com.cytera.asukabu.view.CommentLayout;

public class RoomCommentViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.item_container)
    CommentLayout commentLayout;

    @BindView(R.id.progress_bar)
    View progressBar;

    @BindView(R.id.img_board_under)
    View boardUnder;

    public RoomCommentViewHolder(View itemView, CommentLayout.CommentClickListener clickListener) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        // The listener is set once per holder and is not replaced when the holder is rebound.
        commentLayout.setCommentClickListener(clickListener);
    }

    public void bindItem(CommentsDto.Item item) {
        // A null item marks a slot whose page is not loaded yet, so the spinner shows in place of
        // the comment.
        if (item == null) {
            progressBar.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.INVISIBLE);
            return;
        }

        progressBar.setVisibility(View.INVISIBLE);
        commentLayout.setVisibility(View.VISIBLE);

        commentLayout.bindComment(item, true);
        commentLayout.linkifyComment();
    }
}
