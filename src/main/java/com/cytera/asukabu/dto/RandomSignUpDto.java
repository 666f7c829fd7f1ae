/*
 * Gson target with four strings: a banner image URL, a banner link, a banner type and a signup
 * value.
 */
package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

public class RandomSignUpDto {

    @SerializedName("banner_image_url")
    public String bannerUrl;

    @SerializedName("banner_link")
    public String bannerLink;

    @SerializedName("banner_type")
    public String bannerType;

    @SerializedName("signup")
    public String signup;

}
