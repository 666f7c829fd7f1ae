/*
 * The top-level response for the chapter list: the chapters (paging attributes plus
 * AkChapterItemDto items), a banner image URL, and two lock messages, each paired with a request
 * timestamp kept as a string.
 */
package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AkListChapterDto {

    /**
     * chapters data
     */
    @SerializedName("chapters")
    public Chapters chapters;

    /**
     * banner img url
     */
    @SerializedName("banner_image_url")
    public String bannerImgUrl;

    /**
     * rakuten_lock_message1
     */
    @SerializedName("rakuten_lock_message1")
    public String rakutenLockMessage1;

    /**
     * rakuten_request1_at
     */
    @SerializedName("rakuten_request1_at")
    public String rakutenRequest1At;

    /**
     * rakuten_lock_message2
     */
    @SerializedName("rakuten_lock_message2")
    public String rakutenLockMessage2;

    /**
     * rakuten_request2_at
     */
    @SerializedName("rakuten_request2_at")
    public String rakutenRequest2At;

    /**
     * Chapters is an inner, non-static class, so each instance belongs to an AkListChapterDto; it
     * wraps paging attributes with the chapter items.
     */
    public class Chapters {

        /**
         * attr
         */
        @SerializedName("attr")
        public AttrDto attr;

        /**
         * array of records
         */
        @SerializedName("items")
        public List<AkChapterItemDto> items;
    }
}
