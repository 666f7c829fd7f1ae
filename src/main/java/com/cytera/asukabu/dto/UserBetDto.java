/*
 * Maps a user's bet history: a list of bet items with an AttrDto, plus running totals of bets,
 * wins and losses. Each item reuses the StockDto.Stock shape for the stock it names.
 */
package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserBetDto {
  @SerializedName("bets") public Bets bets;
  @SerializedName("asukabu_record") public AsukabuRecord asukabuRecord;

  public class AsukabuRecord {
    @SerializedName("bets") public int bets;
    @SerializedName("wins") public int wins;
    @SerializedName("losses") public int losses;
  }

  public class Bets {
    @SerializedName("items") public List<Item> items;
    @SerializedName("attr") public AttrDto attrDto;
  }

  public class Item {
    @SerializedName("stock") public StockDto.Stock stock;
    /**
     * buysell and result are raw ints, matching the fields of the same names in StockDto.MyBet.
     */
    @SerializedName("buysell") public int buysell;
    @SerializedName("result") public int result;
    @SerializedName("asukabu_date") public String asukabuDate;
  }
}
