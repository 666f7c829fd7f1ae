/*
 * Maps a span of weeks as from and to strings plus a schedule for each date. Each schedule names a
 * stock and its latest, current and previous prices. The nested types are Parcelable, so a
 * schedule can be passed in a Bundle or Intent. Each writeToParcel and its matching constructor
 * must handle fields in the same order and with the same types; otherwise reads shift and return
 * wrong values. getDate reformats a schedule's date for display.
 */
package com.cytera.asukabu.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import app.logging.AppLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WeeksDto {
  @SerializedName("from") public String from;
  @SerializedName("to") public String to;
  @SerializedName("schedules") public Schedule[] schedules;

  public static class Stock implements Parcelable {
    @SerializedName("stock_id") public int stockId;
    @SerializedName("name") public String name;
    @SerializedName("code") public String code;
    @SerializedName("logo_image_url1") public String logoImageUrl1;
    @SerializedName("logo_image_url2") public String logoImageUrl2;

    /**
     * Reads in the order writeToParcel writes: the int id, then four strings.
     */
    protected Stock(Parcel in) {
      stockId = in.readInt();
      name = in.readString();
      code = in.readString();
      logoImageUrl1 = in.readString();
      logoImageUrl2 = in.readString();
    }

    /**
     * Parcelable requires this Creator; newArray lets the platform build typed arrays of Stock.
     */
    public static final Creator<Stock> CREATOR = new Creator<Stock>() {
      @Override public Stock createFromParcel(Parcel in) {
        return new Stock(in);
      }

      @Override public Stock[] newArray(int size) {
        return new Stock[size];
      }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override public int describeContents() {
      return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(stockId);
      dest.writeString(name);
      dest.writeString(code);
      dest.writeString(logoImageUrl1);
      dest.writeString(logoImageUrl2);
    }
  }

  public static class Price implements Parcelable {
    @SerializedName("date") public String date;
    @SerializedName("price") public double price;
    @SerializedName("updown") public int updown;

    /**
     * Same order as writeToParcel: date, price, then updown.
     */
    protected Price(Parcel in) {
      date = in.readString();
      price = in.readDouble();
      updown = in.readInt();
    }

    public static final Creator<Price> CREATOR = new Creator<Price>() {
      @Override public Price createFromParcel(Parcel in) {
        return new Price(in);
      }

      @Override public Price[] newArray(int size) {
        return new Price[size];
      }
    };

    @Override public int describeContents() {
      return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(date);
      dest.writeDouble(price);
      dest.writeInt(updown);
    }
  }

  public static class Schedule implements Parcelable {
    @SerializedName("asukabu_date") public String asukabuDate;
    @SerializedName("stock") public Stock stock;
    @SerializedName("latest") public Price latest;
    @SerializedName("current") public Price current;
    @SerializedName("previous") public Price previous;

    /**
     * Nested objects are read with readParcelable, using the class loader of their type. A null
     * written by writeParcelable reads back as null.
     */
    protected Schedule(Parcel in) {
      asukabuDate = in.readString();
      stock = in.readParcelable(Stock.class.getClassLoader());
      latest = in.readParcelable(Price.class.getClassLoader());
      current = in.readParcelable(Price.class.getClassLoader());
      previous = in.readParcelable(Price.class.getClassLoader());
    }

    public static final Creator<Schedule> CREATOR = new Creator<Schedule>() {
      @Override public Schedule createFromParcel(Parcel in) {
        return new Schedule(in);
      }

      @Override public Schedule[] newArray(int size) {
        return new Schedule[size];
      }
    };

    @Override public int describeContents() {
      return 0;
    }

    /**
     * This order must stay the same as the read order in the constructor above.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(asukabuDate);
      dest.writeParcelable(stock, flags);
      dest.writeParcelable(latest, flags);
      dest.writeParcelable(current, flags);
      dest.writeParcelable(previous, flags);
    }

    /**
     * Parses asukabuDate as yyyy-MM-dd and returns only the month and day as MM/dd. Both formats
     * use the default time zone, so the day does not shift. parse reads from the start and ignores
     * trailing text. If parsing fails, it logs at debug level and returns "".
     */
    public String getDate() {
      SimpleDateFormat sdfIn = new SimpleDateFormat("yyyy-MM-dd");
      try{
        Date date = sdfIn.parse(asukabuDate);
        SimpleDateFormat sdfOut = new SimpleDateFormat("MM/dd");
        return sdfOut.format(date);
      }catch (ParseException e) {
        AppLogger.d("Schedule", "error", e);
        return "";
      }
    }
  }
}
