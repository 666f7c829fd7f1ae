/*
 * Maps bet outcomes to fixed integer codes, with NONE as 0.
 */
package com.cytera.asukabu.dto;

public enum BetStatusCode {
    WIN(1), LOSE(2), DRAW(3), NONE(0);
    public final int code;
    BetStatusCode(int code) {
        this.code = code;
    }
}
