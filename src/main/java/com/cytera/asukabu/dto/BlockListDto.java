/*
 * Holds the list of blocked users from the "blocking" JSON key.
 */
package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Block data obj.
 */
public class BlockListDto {
    @SerializedName("blocking")
    public ArrayList<UserBlocked> blocking;

    public class UserBlocked {
        @SerializedName("user_id")
        public Integer userId;
        @SerializedName("name")
        public String name;
        @SerializedName("thumbnail_url")
        public String image;
        public Boolean isBlocked;
    }

    public BlockListDto() {
    }
}
