package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Campaign data obj.
 */

public class CampaignDto {

    /**
     * rakuten_url
     */
    @SerializedName("rakuten_url")
    public String rakutenUrl;

    /**
     * user_id
     */
    @SerializedName("user_id")
    public long userId;
}
