package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Ranking data obj.
 */

public class HeaderRankingDto {

    /**
     * rank
     */
    @SerializedName("rank")
    public String rank;

    /**
     * score
     */
    @SerializedName("score")
    public float score;

    /**
     * sanking
     */
    @SerializedName("sanking")
    public Sanking sanking;

    /**
     * prerank
     */
    @SerializedName("previous_rank")
    public String preRank;

    /**
     * sanking
     */
    public static class Sanking {

        /**
         * month
         */
        @SerializedName("month")
        public String month;

        /**
         * type
         */
        @SerializedName("type")
        public String type;
    }
}
