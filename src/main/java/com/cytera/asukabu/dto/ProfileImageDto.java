/*
 * Gson target that lists the selectable thumbnails, together with an Attr block naming the current
 * thumbnail type.
 */
package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProfileImageDto {
    @SerializedName("items")
    public List<Thumbnail> thumbnails;

    @SerializedName("attr")
    public Attr attr;

    public static class Attr {
        @SerializedName("current_thumbnail_url_type")
        public String currentThumbnail;
    }

    public static class Thumbnail {
        @SerializedName("thumbnail_url")
        public String thumbnailUrl;

        @SerializedName("thumbnail_url_type")
        public String thumbnailUrlType;

        public boolean isCurrent;
    }


}
