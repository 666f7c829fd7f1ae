/*
 * Maps a list of winner entries together with a current time string. Each entry names a user by id
 * and name, a campaign title and whether it has been read.
 */
package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WinnersDetailDto {
  @SerializedName("items") public List<WinnersDetailDto.Item> items;
  @SerializedName("current_time") public String currentTime;

  public static class Item {
    @SerializedName("id") public long id;
    @SerializedName("user_id") public long userId;
    @SerializedName("user_name") public String userName;
    @SerializedName("campaign_title") public String campaignTitle;
    /**
     * Gson leaves this false when the key is absent.
     */
    @SerializedName("is_read") public boolean isRead;

  }

}
