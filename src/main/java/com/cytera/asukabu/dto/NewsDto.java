/*
 * Holds a stock together with a page of news items parsed by Gson, and lets a single news Item
 * travel between Android components as a Parcelable. Item's parcel constructor and writeToParcel
 * form one format: a long followed by six strings, read back in exactly the order they were
 * written. CREATOR is the hook Android uses to rebuild Items, either singly or as arrays.
 */
package com.cytera.asukabu.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsDto {
    @SerializedName("stock")
    public StockDto.Stock stock;

    @SerializedName("news")
    public News news;

    public static class News {
        @SerializedName("items")
        public List<Item> items;

        @SerializedName("attr")
        public AttrDto attr;

    }

    public static class Item implements Parcelable {
        @SerializedName("news_id")
        public long newsId;

        @SerializedName("category")
        public String category;

        @SerializedName("title")
        public String title;

        @SerializedName("source")
        public String source;

        @SerializedName("source_url")
        public String sourceUrl;

        @SerializedName("text")
        public String text;

        @SerializedName("published_at")
        public String publishedAt;

        /**
         * No-argument constructor for Gson and for callers that fill the fields directly.
         */
        public Item() {
        }

        /**
         * Must read fields in the same order that writeToParcel writes them; swapping two
         * readString calls would silently put one string into another field.
         */
        public Item(Parcel in) {
            this.newsId = in.readLong();
            this.category = in.readString();
            this.title = in.readString();
            this.source = in.readString();
            this.sourceUrl = in.readString();
            this.text = in.readString();
            this.publishedAt = in.readString();
        }

        public static final Creator<Item> CREATOR = new Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel in) {
                return new Item(in);
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeLong(this.newsId);
            parcel.writeString(this.category);
            parcel.writeString(this.title);
            parcel.writeString(this.source);
            parcel.writeString(this.sourceUrl);
            parcel.writeString(this.text);
            parcel.writeString(this.publishedAt);
        }

    }
}
