/*
 * Extends the stock payload with the fields sent after a bet is settled: the score and level
 * change, two popup texts and a list of grades. gradePos has no annotation, so it starts at 0
 * unless the JSON has a key of that exact name.
 */
package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StockResultDto extends StockDto {
  @SerializedName("levelup") public LevelUp levelUp;
  @SerializedName("popup_review") public TextInfo popupReview;
  @SerializedName("popup_rakuten") public TextInfo popupRakuten;
  @SerializedName("grades") public List<StampsDto.Item> grades;
  public int gradePos = 0;


  public class LevelUp implements Serializable {
    @SerializedName("add_score") public int addScore;
    /**
     * Read from "is_levelup" as an int, not a boolean.
     */
    @SerializedName("is_levelup") public int isUpLevel;
    @SerializedName("level") public String level;
  }

  public class TextInfo implements Serializable {
    @SerializedName("text") public String text;
  }
}
