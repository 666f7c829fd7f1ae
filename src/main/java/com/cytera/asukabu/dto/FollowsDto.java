/*
 * A paged list of users: paging attributes plus UserDto items.
 */
package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FollowsDto {

    /**
     * obj attr
     */
    @SerializedName("attr")
    public AttrDto attr;

    /**
     * items
     */
    @SerializedName("items")
    public List<UserDto> items;

}
