/*
 * Gson target for a ranking page: a list of entries, a last-date string and an AttrDto block. Each
 * Item carries its own user id, name and thumbnail alongside a nested UserDto, plus current and
 * previous positions, a win streak and a float score.
 */
package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RankingDetailDto {

    @SerializedName("items")
    public List<Item> items;

    @SerializedName("asukabu_last_date")
    public String asukabuLastDate;

    @SerializedName("attr")
    public AttrDto attr;

    public static class Item {
        @SerializedName("user_id")
        public long userId;

        @SerializedName("name")
        public String name;

        @SerializedName("rank")
        public int rank;

        @SerializedName("thumbnail_url")
        public String thumbnailUrl;

        @SerializedName("level")
        public String level;

        /**
         * Maps previous_rank; preRanking below maps the separate key previous_ranking.
         */
        @SerializedName("previous_rank")
        public int preRank;

        @SerializedName("winstreak")
        public int winstreak;

        @SerializedName("previous_ranking")
        public int preRanking;

        @SerializedName("user")
        public UserDto user;

        @SerializedName("score")
        public float score;
    }

}
