/*
 * Groups three JSON sections: currents (paging attributes with a list of StockDto),
 * asukabu_x_status with an unread results count, and stocks. Stocks holds paging attributes with
 * Items, and each Item pairs a StockDto.Stock with its asukabu date string. All nested types are
 * inner classes.
 */
package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * AsukabuX data obj.
 */

public class AsukabuXDto {

    /**
     * current
     */
    @SerializedName("currents")
    public AsukabuCurrent currents;

    /**
     * status
     */
    @SerializedName("asukabu_x_status")
    public XStatus xStatus;

    /**
     * stocks
     */
    @SerializedName("stocks")
    public Stocks stocks;

    /**
     * stocks obj.
     */
    public class Stocks {
        /**
         * attr
         */
        @SerializedName("attr")
        public AttrDto attr;

        /**
         * items
         */
        @SerializedName("items")
        public List<Item> items;
    }

    /**
     * Item is declared on AsukabuXDto itself rather than inside Stocks, yet within this class only
     * Stocks.items refers to it.
     */
    public class Item {
        /**
         * stock
         */
        @SerializedName("stock")
        public StockDto.Stock stock;

        /**
         * asukabu date
         */
        @SerializedName("asukabu_date")
        public String asukabuDate;
    }

    /**
     * current obj.
     */
    public class AsukabuCurrent {
        /**
         * attr
         */
        @SerializedName("attr")
        public AttrDto attr;

        /**
         * items
         */
        @SerializedName("items")
        public List<StockDto> items;
    }

    /**
     * status obj.
     */
    public class XStatus {
        /**
         * unread result
         */
        @SerializedName("unread_results")
        public int unreadResult;
    }
}
