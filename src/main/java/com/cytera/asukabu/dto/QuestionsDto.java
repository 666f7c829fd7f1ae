/*
 * Gson target for a page of questions plus an AttrDto block; both the outer class and Item
 * implement Serializable.
 */
package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class QuestionsDto implements Serializable {

    @SerializedName("items")
    public List<Item> items;

    @SerializedName("attr")
    public AttrDto attr;

    /**
     * As a non-static inner class, Item keeps a hidden reference to its QuestionsDto, so
     * serializing an Item also serializes the enclosing object. Java serialization further needs
     * UserDto and StockDto.Stock to be Serializable.
     */
    public class Item implements Serializable {
        @SerializedName("question_id")
        public long questionId;
        @SerializedName("text")
        public String text;
        @SerializedName("answers")
        public int answer;
        @SerializedName("nices")
        public int nices;
        @SerializedName("user")
        public UserDto user;
        @SerializedName("posted_at")
        public String postedAt;
        @SerializedName("stock")
        public StockDto.Stock stock;
    }
}
