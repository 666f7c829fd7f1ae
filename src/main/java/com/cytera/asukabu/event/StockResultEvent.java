/*
 * Immutable message wrapping one StockResultDto, which is read through getResult.
 */
package com.cytera.asukabu.event;

import com.cytera.asukabu.dto.StockResultDto;

public class StockResultEvent {
    private final StockResultDto result;

    public StockResultEvent(StockResultDto result) {
        this.result = result;
    }

    public StockResultDto getResult() {
        return result;
    }
}
