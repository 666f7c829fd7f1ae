/*
 * Gson target that pairs a list of messages, each holding an id and text, with an AttrDto block;
 * Item is a non-static inner class.
 */
package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessagesDto {
    @SerializedName("items")
    public List<Item> items;
    @SerializedName("attr")
    public AttrDto attr;

    public class Item {
        @SerializedName("id")
        public int id;
        @SerializedName("text")
        public String text;
    }
}
