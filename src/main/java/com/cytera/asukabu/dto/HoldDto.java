package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Hold data obj.
 */

public class HoldDto {

    /**
     * stock
     */
    @SerializedName("stock")
    public Stock stock;

    /**
     * holds
     */
    @SerializedName("holds")
    public Hold holds;

    /**
     * stock obj.
     */
    public class Stock {
        /**
         * id
         */
        @SerializedName("stock_id")
        public long stockId;
    }

    /**
     * hold obj.
     */
    public class Hold {
        /**
         * myhold
         */
        @SerializedName("myhold")
        public boolean myHold;

        /**
         * counter
         */
        @SerializedName("counter")
        public int counter;
    }
}
