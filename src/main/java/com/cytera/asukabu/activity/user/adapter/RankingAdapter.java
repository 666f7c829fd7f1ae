/*
 * Fills item_ranking rows from RankingDetailDto.Item through BaseRecyclerAdapter's newViewHolder
 * and bindItem hooks. Each holder sets its click listener once, when it is built, and reads the
 * row's user id only at tap time. So a recycled holder always opens the profile of the item it
 * currently shows.
 */
package com.cytera.asukabu.activity.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseRecyclerAdapter;
import com.cytera.asukabu.activity.user.ProfileActivity;
import com.cytera.asukabu.dto.RankingDetailDto;
import com.cytera.asukabu.util.ImageLoader;
import com.cytera.asukabu.util.NumberFormatter;

/**
 * Rows of one ranking: place, avatar, name, level and score; the month ranking also shows the
 * previous place. A tap opens the ranked user's profile.
 */
public class RankingAdapter extends BaseRecyclerAdapter<RankingDetailDto.Item, RankingAdapter.RankingItemView> {
    /**
     * Fixed for the adapter's lifetime, so every row shows or hides the previous-place line the
     * same way.
     */
    private final boolean isMonth;

    public RankingAdapter(Context context, boolean isMonth) {
        super(context);
        this.isMonth = isMonth;
    }

    @Override
    protected RankingItemView newViewHolder(ViewGroup parent) {
        // With a null parent, the layout_ attributes on item_ranking's root are not applied when
        // it is inflated.
        return new RankingItemView(View.inflate(context, R.layout.item_ranking, null));
    }

    @Override
    protected void bindItem(RankingItemView holder, RankingDetailDto.Item item) {
        // Rewritten on every bind because holders are reused, and the click listener reads this
        // field when tapped.
        holder.userId = item.userId;
        // The place is formatted with a thousands separator, e.g. rank 1234 shows "1,234位".
        holder.tvRank.setText(String.format("%s位", NumberFormatter.format(item.rank)));
        ImageLoader.loadCircleImage(context, holder.imgAvatar, item.thumbnailUrl, R.dimen.avatar_width);
        holder.tvName.setText(item.name);
        holder.tvLevel.setText(item.level);
        holder.tvScore.setText(NumberFormatter.format(item.score));
        holder.tvPreviousRank.setVisibility(isMonth ? View.VISIBLE : View.GONE);
        // A preRank of 0 or below means there is no previous place and shows "前回 -"; preRank 12
        // shows "前回 12位". The text is set even when the line is hidden.
        holder.tvPreviousRank.setText(item.preRank > 0 ? String.format("前回 %s位", NumberFormatter.format(item.preRank)) : "前回 -");
    }

    static class RankingItemView extends BaseRecyclerAdapter.BaseViewHolder {
        final TextView tvRank;
        final ImageView imgAvatar;
        final TextView tvName;
        final TextView tvLevel;
        final TextView tvScore;
        final TextView tvPreviousRank;
        /**
         * Not final: bindItem replaces it each time the holder is bound to another item.
         */
        long userId;

        RankingItemView(View itemView) {
            super(itemView);
            tvRank = itemView.findViewById(R.id.tv_rank);
            imgAvatar = itemView.findViewById(R.id.img_avatar);
            tvName = itemView.findViewById(R.id.tv_name);
            tvLevel = itemView.findViewById(R.id.tv_level);
            tvScore = itemView.findViewById(R.id.tv_score);
            tvPreviousRank = itemView.findViewById(R.id.tv_previous_rank);
            // Attached once per holder; the Intent takes whatever userId holds at the moment of
            // the tap.
            itemView.findViewById(R.id.item_container).setOnClickListener(v -> {
                Intent intent = new Intent(v.getContext(), ProfileActivity.class);
                intent.putExtra("user_id", userId);
                v.getContext().startActivity(intent);
            });
        }
    }
}
