/*
 * A page of answers: paging attributes plus items. Each item holds an answer id, a post time
 * string, the text, a nices count, the mynice flag, the QuestionsDto.Item it answers and the
 * posting UserDto.
 */
package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answers data obj.
 */

public class AnswersDto {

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


    /**
     * answers item obj.
     */
    public class Item {
        /**
         * answer id
         */
        @SerializedName("answer_id")
        public long answerId;

        /**
         * posted at
         */
        @SerializedName("posted_at")
        public String postedAt;

        /**
         * text
         */
        @SerializedName("text")
        public String text;

        /**
         * nices
         */
        @SerializedName("nices")
        public int nices;

        /**
         * mynice
         */
        @SerializedName("mynice")
        public boolean mynice;

        /**
         * question
         */
        @SerializedName("question")
        public QuestionsDto.Item question;

        /**
         * user
         */
        @SerializedName("user")
        public UserDto user;

        /**
         * Explicit no-arg constructor for the inner Item, with no logic of its own.
         */
        public Item() {
        }
    }
}
