package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Grades data obj.
 */

public class GradesDto {

    /**
     * items
     */
    @SerializedName("items")
    public List<Item> items;

    /**
     * grade item obj.
     */
    public static class Item {
        /**
         * description
         */
        @SerializedName("description")
        public String description;

        /**
         * image
         */
        @SerializedName("grade_image_url")
        public String grade_image_url;

        /**
         * name
         */
        @SerializedName("name")
        public String name;

    }
}
