/*
 * Maps a user profile from JSON: identity and contact fields, notification settings, level, grade
 * and score, bet and follow counts, and popup flags. Several yes/no values arrive as ints or an
 * Integer rather than booleans. getAnalyticLevel derives a short level label from grade, so it
 * depends only on that one field.
 */
package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserDto implements Serializable {

  @SerializedName("user_id") public long id;
  @SerializedName("name") public String name;
  @SerializedName("email") public String email;
  @SerializedName("sex") public String sex;
  @SerializedName("birthday") public String birthday;
  @SerializedName("age") public String age;
  @SerializedName("city") public String city;
  @SerializedName("investment") public String investment;
  @SerializedName("about_me") public String aboutMe;
  /**
   * Held as ints, so callers compare numbers here instead of reading a boolean.
   */
  @SerializedName("push_notify_off") public int isPushNotifyOff;
  @SerializedName("is_receive_email") public int isReceiveEmail;
  @SerializedName("has_password") public boolean hasPassword;
  @SerializedName("thumbnail_url") public String thumbnailUrl;
  @SerializedName("thumbnail_url_type") public String thumbnailUrlType;
  @SerializedName("level") public String level;
  @SerializedName("klass") public Klass klass;
  @SerializedName("asukabu_bet") public int asukabuBet;
  @SerializedName("win") public int win;
  @SerializedName("bet_status") public int betStatus;
  @SerializedName("started_at") public String started_at;
  @SerializedName("ended_at") public String ended_at;
  @SerializedName("is_following") public boolean isFollowing;
  @SerializedName("followers") public int followers;
  @SerializedName("followings") public int followings;
  @SerializedName("winstreak") public int winstreak;
  @SerializedName("grade") public String grade;
  @SerializedName("score") public int score;
  @SerializedName("next_grade") public Grade nextGrade;
  @SerializedName("popup_home_anticipate_first") public boolean shouldShowPopupHomeAnticipateFirst;
  @SerializedName("bookmarks_count") public int bookmarksCount;
  /**
   * Integer rather than int, so a missing or null key stays null instead of becoming 0.
   */
  @SerializedName("is_favorite") public Integer isFavorited;
  @SerializedName("board_comments_count") public int boardCommantsCount;
  @SerializedName("comments_count") public int comments_count;
  @SerializedName("comments_good") public int comments_good;

  public static class Grade {
    @SerializedName("name") public String name;
    @SerializedName("score") public int score;
  }

  public static class Klass {
    @SerializedName("klass_id") public long klassId;
    @SerializedName("name") public String name;
  }

  /**
   * Strips a leading "Lv." from grade; for example, "Lv.12" becomes "12". A null grade, or one
   * without that exact prefix, gives "none". The check is case-sensitive, so "lv.12" also gives
   * "none".
   */
  public String getAnalyticLevel() {
    if (grade != null && grade.startsWith("Lv.")) {
      return grade.substring(3);
    }
    return "none";
  }
}
