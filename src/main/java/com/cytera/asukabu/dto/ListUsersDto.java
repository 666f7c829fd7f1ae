/*
 * Gson target for a user list, pairing UserDto items with an AttrDto attribute block.
 */
package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListUsersDto {
    @SerializedName("items")
    public List<UserDto> items;

    @SerializedName("attr")
    public AttrDto attr;
}
