/*
 * Chart data with current and previous prices and an array of Price points; the outer class and
 * its inner classes are Serializable. getPercent formats the change from the previous price to the
 * current one. Price gives each point an x from its time or date string, parsed by DateFormatter,
 * and a y equal to its price.
 */
package com.cytera.asukabu.dto;

import com.cytera.asukabu.util.DateFormatter;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Chart data obj.
 */

public class ChartDto implements Serializable {

    /**
     * current price
     */
    @SerializedName("current")
    public Price current;

    /**
     * previous price
     */
    @SerializedName("previous")
    public Price previous;

    /**
     * list data
     */
    @SerializedName("data")
    public ChartData data;

    /**
     * Current percent
     */
    public String getPercent() {
        // change from the previous price, in percent
        double percent = ((double) current.price - (double) previous.price) * 100.0 / (double) previous.price;
        // Only a positive change gets a "+", a negative one keeps its own minus, and zero gets no
        // sign; previous 200 and current 210 give 5.0, returned as "+5.00％ ". A previous price of
        // 0 gives Infinity or NaN instead of an exception, and String.format follows the default
        // locale for the decimal separator.
        String symbol = percent > 0 ? "+" : "";
        return symbol + String.format("%.2f", percent) + "％ ";
    }

    /**
     * Pairs paging attributes with the Price points as an array, not a List.
     */
    public class ChartData implements Serializable {
        /**
         * attr
         */
        @SerializedName("attr")
        public AttrDto attr;

        /**
         * chart items
         */
        @SerializedName("items")
        public Price[] items;
    }

    public class Price implements Serializable {
        /**
         * price
         */
        @SerializedName("price")
        public float price;

        /**
         * date
         */
        @SerializedName("date")
        public String date;

        /**
         * time
         */
        @SerializedName("time")
        public String time;

        /**
         * time takes precedence over date; with neither set, x is 0.
         */
        public double getX() {
            if (time != null) {
                return DateFormatter.parseDateTimeMillis(time);
            } else if (date != null) {
                return DateFormatter.parseDateMillis(date);
            } else {
                return 0;
            }
        }

        /**
         * The float price is widened to double.
         */
        public double getY() {
            return price;
        }
    }
}
