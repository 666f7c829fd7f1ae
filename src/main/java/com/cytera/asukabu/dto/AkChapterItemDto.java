/*
 * Gson fills one chapter from JSON: its title, number, banner and label image URLs, unlock flag,
 * info lines, progress counts and its sections. The sections pair paging attributes with a list of
 * AkSectionItemDto, which holds the chapter's individual sections.
 */
package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AkChapterItemDto {

    /**
     * title of chapter
     */
    @SerializedName("title")
    public String title;

    /**
     * chapter number
     */
    @SerializedName("chapter_number")
    public int chapterNumber;

    /**
     * banner img url
     */
    @SerializedName("banner_image_url")
    public String bannerImgUrl;

    /**
     * label img url
     */
    @SerializedName("label_image_url")
    public String labelImgUrl;

    /**
     * unlocked of chapter
     */
    @SerializedName("unlocked")
    public boolean unlocked;

    /**
     * info
     */
    @SerializedName("info")
    public List<Info> info;

    /**
     * sections list
     */
    @SerializedName("sections")
    public Sections sections;

    /**
     * progress - progress and total
     */
    @SerializedName("progress")
    public Progress progress;

    /**
     * Each info line pairs a text with a completed flag; a missing "completed" key leaves the flag
     * false.
     */
    public class Info {
        @SerializedName("text")
        public String text;
        @SerializedName("completed")
        public boolean completed;
    }

    /**
     * Holds a done count and a total as plain ints, and nothing here keeps progress at or below
     * total.
     */
    public class Progress {
        @SerializedName("progress")
        public int progress;
        @SerializedName("total")
        public int total;
    }

    /**
     * Pairs the paging attributes from AttrDto with the section items of this chapter.
     */
    public class Sections {

        /**
         * attr
         */
        @SerializedName("attr")
        public AttrDto attr;

        /**
         * array of records
         */
        @SerializedName("items")
        public List<AkSectionItemDto> items;
    }
}
