/*
 * Maps one stock's bet screen from JSON through Gson: the stock itself, its previous and current
 * prices, the crowd's buy and sell counts, the user's own bet, and streak and popup data.
 * getPercent turns the two prices into a signed change label, so both price fields must be filled
 * before it is called. isFromResult and isFromHistory carry no annotation, so Gson matches them by
 * field name; they stay false unless set afterward or the JSON has keys of those exact names.
 */
package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StockDto implements Serializable {
  @SerializedName("stock") public Stock stock;
  @SerializedName("status") public int status;
  @SerializedName("previous") public ChartDto.Price previous;
  @SerializedName("current") public ChartDto.Price current;
  @SerializedName("bets") public Bet bets;
  @SerializedName("mybet") public MyBet mybet;
  @SerializedName("asukabu_date") public String asukabuDate;
  @SerializedName("current_time") public String currentTime;
  @SerializedName("created_on") public String createdOn;
  @SerializedName("win_streak_count") public int winStreakCount;
  @SerializedName("asukabu_x_status") public int asukabuXStatus;
  @SerializedName("is_show_review_popup") public boolean isShowReviewPopup;
  @SerializedName("win_review_popup_android") public WinReviewPopup winReviewPopup;
  @SerializedName("pickup_question") public QuestionsDto.Item pickUpQuestion;
  @SerializedName("win_streak_popup") public WinStreakPopup winStreakPopup;
  public boolean isFromResult = false;
  public boolean isFromHistory = false;

  /**
   * Gives the percent change from the previous price to the current one, rounded to two places and
   * ending in a full-width percent sign. For example, previous 100 and current 110 give "+10.00％",
   * and current 95 gives "-5.00％", where the minus sign comes from the format. An equal price
   * gives "0.00％" with no sign.
   */
  public String getPercent(){
    double percent = (current.price - previous.price) * 100 / previous.price;

    String plus = "";
    if (percent > 0) plus = "+";

    // String.format uses the default locale, so the decimal separator follows the device setting.
    return plus + String.format("%.2f", percent) + "％";
  }

  public class Advertisement implements Serializable {
    @SerializedName("link_url") public String linkUrl;
    @SerializedName("image_url") public String imgUrl;
  }

  public class Stock implements Serializable {
    @SerializedName("stock_id") public long stockId;
    @SerializedName("name") public String name;
    @SerializedName("code") public String code;
    @SerializedName("logo_image_url") public String logo_image_url;
    @SerializedName("wants") public int wants;
    @SerializedName("holds") public int holds;
    @SerializedName("mywant") public boolean mywant;
    @SerializedName("myhold") public boolean myhold;
    /**
     * Gson leaves this null when the key is absent, and it may also arrive as an empty array.
     */
    @SerializedName("advertisements") public Advertisement[] advertisements;
  }

  public class MyBet implements Serializable {
    @SerializedName("buysell") public int buysell;
    @SerializedName("result") public int result;
  }

  public class Bet implements Serializable {
    @SerializedName("buys") public int buys;
    @SerializedName("sells") public int sells;

    /**
     * Sum of both sides; for example, 30 buys and 20 sells give 50.
     */
    public int total() {
      return buys + sells;
    }
  }

  public class WinStreakPopup implements Serializable {
    @SerializedName("badge_image_url") public String badgeUrl;
    @SerializedName("title") public String title;
    @SerializedName("text") public String text;
  }

  public class WinReviewPopup implements Serializable {
    @SerializedName("text") public String text;
  }
}
