/*
 * Gson target for stock details: a Stock with id, name and company URL, and a Detail block holding
 * an array of name and content pairs plus an AttrDto. All three nested classes are non-static
 * inner classes.
 */
package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

public class StockDetailDto {

    @SerializedName("stock")
    public Stock stock;

    @SerializedName("details")
    public Detail details;

    public class Stock {

        @SerializedName("stock_id")
        public long stockId;

        @SerializedName("name")
        public String name;

        @SerializedName("company_url")
        public String companyUrl;

    }

    public class Detail {
        @SerializedName("items")
        public DetailItem[] items;

        @SerializedName("attr")
        public AttrDto attr;
    }

    public class DetailItem {
        @SerializedName("content")
        public String content;

        @SerializedName("name")
        public String name;

    }


}
