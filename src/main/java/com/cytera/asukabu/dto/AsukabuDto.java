package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Asukabu data obj.
 */

public class AsukabuDto {

    /**
     * previous stock
     */
    @SerializedName("previous")
    public Stock previous;

    /**
     * current stock
     */
    @SerializedName("current")
    public Stock current;

    /**
     * next asukabu
     */
    @SerializedName("next")
    public Stock next;

    /**
     * stock item obj.
     */
    public class Stock {
        /**
         * id
         */
        @SerializedName("stock_id")
        public long stockId;

        /**
         * asukabu date
         */
        @SerializedName("asukabu_date")
        public String asukabuDate;

        /**
         * status
         */
        @SerializedName("status")
        public int status;
    }

    /**
     * current time
     */
    @SerializedName("current_time")
    public String currentTime;
}
