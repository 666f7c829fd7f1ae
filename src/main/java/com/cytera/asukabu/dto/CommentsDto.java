/*
 * One JSON shape serves several comment responses: a page (attr, items, current_time, a user
 * summary), a single comment with its reply_comments, and a nested comments page, plus two
 * social-posting flags. replyComments and comments are themselves CommentsDto, so the type nests
 * recursively, and a field absent from a response keeps its default.
 */
package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Comments data obj.
 */

public class CommentsDto {

    /**
     * current_time
     */
    @SerializedName("current_time")
    public String current_time;

    /**
     * attr
     */
    @SerializedName("attr")
    public AttrDto attr;

    /**
     * user
     */
    @SerializedName("user")
    public User user;

    /**
     * items
     */
    @SerializedName("items")
    public List<Item> items;

    /**
     * comment
     */
    @SerializedName("comment")
    public Item comment;

    /**
     * reply comments
     */
    @SerializedName("reply_comments")
    public CommentsDto replyComments;

    /**
     * comments
     */
    @SerializedName("comments")
    public CommentsDto comments;

    /**
     * twitter_posted
     */
    @SerializedName("twitter_posted")
    public boolean twitterPosted;

    /**
     * facebook_posted
     */
    @SerializedName("facebook_posted")
    public boolean fbPosted;


    /**
     * user obj.
     */
    public class User {
        /**
         * comments
         */
        @SerializedName("comments")
        public int comments;

        /**
         * goods
         */
        @SerializedName("goods")
        public int goods;

        /**
         * user id
         */
        @SerializedName("user_id")
        public long userId;
    }

    /**
     * comment item obj.
     */
    public static class Item {
        /**
         * name
         */
        @SerializedName("name")
        public String name;

        /**
         * type
         */
        @SerializedName("type")
        public String type;

        /**
         * text
         */
        @SerializedName("text")
        public String text;

        /**
         * bet
         */
        @SerializedName("bet")
        public int bet;

        /**
         * comment id
         */
        @SerializedName("comment_id")
        public long commentId;

        /**
         * stock
         */
        @SerializedName("stock")
        public StockDto.Stock stock;

        /**
         * goods
         */
        @SerializedName("goods")
        public int goods;

        /**
         * comment at
         */
        @SerializedName("commented_at")
        public String commentAt;
        /**
         * user
         */
        @SerializedName("user")
        public UserDto user;

        @SerializedName("mygood")
        public boolean mygood;
        @SerializedName("myreply")
        public boolean myreply;
        @SerializedName("board_thread_id")
        public long boardThreadId;
        /**
         * An int count from the JSON, separate from the replyComments page on the outer class.
         */
        @SerializedName("replies")
        public int replies;
        @SerializedName("thumbnail_url")
        public String thumbnail_url;
        /**
         * Stays 0 when the JSON has no parent_id key, because a long field defaults to 0.
         */
        @SerializedName("parent_id")
        public long parentId;

        /**
         * Item is static, unlike User, so it can exist without a CommentsDto, as
         * CommentRepliesDto.comment uses it.
         */
        public Item() {
        }
    }
}
