/*
 * The bet response: current time, stock id and date, the user's own bet and the aggregated bets,
 * reusing StockDto's MyBet and Bet types.
 */
package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Bet data obj.
 */

public class BetDto {
    /**
     * current  time
     */
    @SerializedName("current_time")
    public String currentTime;

    /**
     * stock id
     */
    @SerializedName("stock_id")
    public long stockId;

    /**
     * asukabu date
     */
    @SerializedName("asukabu_date")
    public String asukabuDate;

    /**
     * my bet
     */
    @SerializedName("mybet")
    public StockDto.MyBet mybet;

    /**
     * bets
     */
    @SerializedName("bets")
    public StockDto.Bet bets;

    /**
     * Read straight from its JSON key; nothing in this class counts bets or decides when to show
     * the popup.
     */
    @SerializedName("popup_anticipate_every_2_times")
    public boolean shouldShowPopupAnticipateEvery2Times;
}
