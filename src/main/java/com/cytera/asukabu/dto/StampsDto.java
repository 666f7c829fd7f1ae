/*
 * Gson target for a page of stamp items, each with a name, image URL, texts, dates and a grade id;
 * both classes implement Serializable.
 */
package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StampsDto implements Serializable {

    @SerializedName("attr")
    public AttrDto attr;

    @SerializedName("items")
    public List<Item> items;

    /**
     * As a non-static inner class, Item keeps a hidden reference to its StampsDto, so serializing
     * an Item also writes the enclosing object.
     */
    public class Item implements Serializable {
        @SerializedName("name")
        public String name;

        @SerializedName("grade_image_url")
        public String imageUrl;

        @SerializedName("contents_text")
        public String content;

        @SerializedName("confirmed_at")
        public String confirmedAt;

        @SerializedName("description")
        public String description;

        @SerializedName("grade_id")
        public long gradeId;

        @SerializedName("achieved_on")
        public String achievedOn;
    }
}
