/*
 * Immutable message wrapping one StockDto, which is read through getStock.
 */
package com.cytera.asukabu.event;

import com.cytera.asukabu.dto.StockDto;

public class StockEvent {

    private final StockDto stock;

    public StockEvent(StockDto stock) {
        this.stock = stock;
    }

    public StockDto getStock() {
        return stock;
    }
}
