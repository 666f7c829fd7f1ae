/*
 * Maps a stock id together with the user's want flag and a counter, read from JSON.
 */
package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

public class WantDto {

  @SerializedName("stock") public Stock stock;
  @SerializedName("wants") public Want wants;

  public class Stock {
    @SerializedName("stock_id") public long stockId;
  }

  public class Want {
    @SerializedName("mywant") public boolean myWant;
    @SerializedName("counter") public int counter;
  }
}
