/*
 * Maps three rankings of the same shape for a user: overall, win streak and monthly. Each
 * RankingInfo carries the previous and current ranking, win and streak counts, an update time, a
 * schedule id and a name.
 */
package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

public class UserRankingDto {

  @SerializedName("total_ranking") public RankingInfo totalRanking;
  @SerializedName("winstreak_ranking") public RankingInfo winstreakRanking;
  @SerializedName("month_ranking") public RankingInfo monthRanking;

  public class RankingInfo {
    /**
     * An int while the current ranking is a String, so comparing the two first needs ranking
     * parsed as a number.
     */
    @SerializedName("previous_ranking") public int previousRanking;
    /**
     * Reads the JSON key "ranking". Only the annotation decides the key, not the field name.
     */
    @SerializedName("ranking") public String ranking;
    @SerializedName("wins") public int wins;
    @SerializedName("winstreak") public int winstreak;
    @SerializedName("ranking_updated_at") public String updatedAt;
    @SerializedName("ranking_schedule_id") public long rankingScheduleId;
    @SerializedName("name") public String name;
  }
}
