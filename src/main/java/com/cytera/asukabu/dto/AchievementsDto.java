package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Achievements data obj.
 */

public class AchievementsDto {

    /**
     * items
     */
    @SerializedName("items")
    public List<Item> items;

    /**
     * achievement item obj.
     */
    public static class Item {
        /**
         * image
         */
        @SerializedName("badge_image_url")
        public String badge_image_url;

        /**
         * name
         */
        @SerializedName("name")
        public String name;

        /**
         * text
         */
        @SerializedName("text")
        public String text;
    }
}
