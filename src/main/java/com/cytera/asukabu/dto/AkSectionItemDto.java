/*
 * One section of a chapter, filled by Gson from JSON and also Parcelable so an Android Parcel can
 * carry it. The Parcel constructor must read fields in the same order writeToParcel writes them:
 * section number, title, completed as an int, quizzes, school URL, then the page list. Only the
 * page items cross the parcel; Pages.attr is never written, so a restored section has attr null.
 */
package com.cytera.asukabu.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Section obj.
 */

public class AkSectionItemDto implements Parcelable {

    @SerializedName("section_number")
    public int sectionNumber;

    @SerializedName("title")
    public String title;

    @SerializedName("completed")
    public boolean completed;

    @SerializedName("quizzes")
    public int quizzes;

    @SerializedName("school_url")
    public String schoolUrl;

    @SerializedName("pages")
    public Pages pages;

    public static class Pages {

        @SerializedName("attr")
        public AttrDto attr;

        @SerializedName("items")
        public List<PageItem> items;

        public static class PageItem implements Parcelable {

            @SerializedName("page_number")
            public int pageNumber;

            @SerializedName("title")
            public String title;

            /**
             * Starts as an empty string, so a missing key leaves a non-null value, because Gson
             * uses the no-arg constructor below.
             */
            @SerializedName("content_image_url")
            public String contentImgUrl = "";

            public PageItem() {
            }

            /**
             * Reads page number, title, then image URL, the same order writeToParcel uses;
             * changing one side alone shifts every later field.
             */
            public PageItem(Parcel in) {
                pageNumber = in.readInt();
                title = in.readString();
                contentImgUrl = in.readString();
            }

            public int describeContents() {
                return 0;
            }

            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(pageNumber);
                dest.writeString(title);
                dest.writeString(contentImgUrl);
            }

            /**
             * Android looks up this CREATOR field to rebuild PageItem, and the section's
             * constructor also passes it to readTypedList.
             */
            public static final Creator<PageItem> CREATOR = new Creator<PageItem>() {
                @Override
                public PageItem createFromParcel(Parcel in) {
                    return new PageItem(in);
                }

                @Override
                public PageItem[] newArray(int size) {
                    return new PageItem[size];
                }
            };
        }
    }

    public AkSectionItemDto() {
    }

    public AkSectionItemDto(Parcel in) {
        sectionNumber = in.readInt();
        title = in.readString();
        // completed travels as an int, 1 for true; any other value reads back as false.
        completed = in.readInt() == 1;
        quizzes = in.readInt();
        schoolUrl = in.readString();
        // Builds a fresh Pages with an empty list for readTypedList to fill; attr is left null.
        pages = new Pages();
        pages.items = new ArrayList<>();
        in.readTypedList(pages.items, Pages.PageItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sectionNumber);
        dest.writeString(title);
        dest.writeInt(completed ? 1 : 0);
        dest.writeInt(quizzes);
        dest.writeString(schoolUrl);
        // pages must be non-null here, otherwise a NullPointerException is thrown; this typed list
        // must stay the last field written, since the constructor reads it last.
        dest.writeTypedList(pages.items);
    }

    /**
     * Lets Android rebuild a section, and arrays of them, from a Parcel through the Parcel
     * constructor.
     */
    public static final Creator<AkSectionItemDto> CREATOR = new Creator<AkSectionItemDto>() {
        @Override
        public AkSectionItemDto createFromParcel(Parcel in) {
            return new AkSectionItemDto(in);
        }

        @Override
        public AkSectionItemDto[] newArray(int size) {
            return new AkSectionItemDto[size];
        }
    };
}
