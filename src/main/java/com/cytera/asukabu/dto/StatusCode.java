/*
 * Six states, each carrying a fixed int code; the codes run 0 to 5 in declaration order, so each
 * code equals ordinal().
 */
package com.cytera.asukabu.dto;

public enum StatusCode {

    UNAVAILABLE(0),

    BET_ACCEPTING(1),

    /**
     * 取引中
     */
    MARKET_OPENING(2),

    /**
     * 結果準備中
     */
    RESULT_PREPARING(3),

    RESULT_READY(4),

    RESULT_CHECKED(5);

    public final int code;

    StatusCode(int code) {
        this.code = code;
    }
}
