/*
 * Immutable bus message wrapping one AsukabuDto, which is read through getAsukabu.
 */
package com.cytera.asukabu.event;

import com.cytera.asukabu.dto.AsukabuDto;

public class AsukabuEvent {

    private final AsukabuDto asukabu;

    public AsukabuEvent(AsukabuDto asukabu) {
        this.asukabu = asukabu;
    }

    public AsukabuDto getAsukabu() {
        return asukabu;
    }
}
