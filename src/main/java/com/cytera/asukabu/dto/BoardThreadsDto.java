/*
 * A page of board threads: paging attributes, thread items, the server's current time and the ids
 * of threads the user bookmarked. Item is Parcelable so a thread can cross an Android Parcel, and
 * its constructor reads in exactly the order writeToParcel writes. The parcel carries only part of
 * Item: lastCommentId, the pinned flag and every user field except id are skipped. A restored Item
 * therefore has those at their defaults (0, false, null), with a UserDto whose only set field is
 * id.
 */
package com.cytera.asukabu.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Board thread data obj.
 */

public class BoardThreadsDto {

    /**
     * obj attr
     */
    @SerializedName("attr")
    public AttrDto attr;

    /**
     * items
     */
    @SerializedName("items")
    public List<Item> items;
    /**
     * current time
     */
    @SerializedName("current_time")
    public String current_time;

    /**
     * bookmarked thread ids
     */
    @SerializedName("my_bookmark_thread_ids")
    public ArrayList<Long> myBookmarkThreadIds;

    /**
     * thread item obj.
     */
    public static class Item implements Parcelable {
        /**
         * Mybookmark
         */
        @SerializedName("mybookmark")
        public boolean mybookmark;

        /**
         * id
         */
        @SerializedName("board_thread_id")
        public long id;

        /**
         * thread image
         */
        @SerializedName("thread_image_detail_url")
        public String detailImageUrl;

        /**
         * thread image
         */
        @SerializedName("thread_image_url")
        public String imageUrl;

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
         * bookmarks
         */
        @SerializedName("bookmarks")
        public int bookmarks;

        /**
         * title
         */
        @SerializedName("title")
        public String title;

        /**
         * created at
         */
        @SerializedName("thread_created_at")
        public String createdAt;

        /**
         * commented_at
         */
        @SerializedName("thread_commented_at")
        public String updatedAt;

        /**
         * last id
         */
        @SerializedName("last_comment_id")
        public long lastCommentId;

        /**
         * user
         */
        @SerializedName("user")
        public UserDto user;

        /**
         * thread image type
         */
        @SerializedName("thread_image_type")
        public String imageType;

        @SerializedName("board_type")
        public String boardType;

        @SerializedName("link")
        public String link;

        /**
         * Filled from JSON but never parceled, so it reads false after a Parcel round trip.
         */
        @SerializedName("is_pinned_nomura")
        public boolean isPinnedNomura;

        public Item() {
        }

        /**
         * The order matters: id, title, the two image URLs, comments, goods, bookmarks, mybookmark
         * as an int, the two timestamps, user id, image type, board type, link.
         */
        public Item(Parcel in) {
            id = in.readLong();
            title = in.readString();
            detailImageUrl = in.readString();
            imageUrl = in.readString();
            comments = in.readInt();
            goods = in.readInt();
            bookmarks = in.readInt();
            // 1 means bookmarked; any other int restores false.
            mybookmark = in.readInt() == 1;
            createdAt = in.readString();
            updatedAt = in.readString();
            // A fresh UserDto gets only the id back; its other fields keep their defaults.
            user = new UserDto();
            user.id = in.readLong();

            imageType = in.readString();
            boardType = in.readString();
            link = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int i) {
            dest.writeLong(id);
            dest.writeString(title);
            dest.writeString(detailImageUrl);
            dest.writeString(imageUrl);
            dest.writeInt(comments);
            dest.writeInt(goods);
            dest.writeInt(bookmarks);
            dest.writeInt(mybookmark ? 1 : 0);
            dest.writeString(createdAt);
            dest.writeString(updatedAt);
            // user must be non-null, or this throws NullPointerException; only its id is written.
            dest.writeLong(user.id);
            dest.writeString(imageType);
            dest.writeString(boardType);
            dest.writeString(link);
        }

        /**
         * Lets Android rebuild an Item, and arrays of Items, from a Parcel through the Parcel
         * constructor.
         */
        public static final Creator<Item> CREATOR = new Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel in) {
                return new Item(in);
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };

    }
}
