/*
 * Immutable message carrying a single long value, read through getValue.
 */
package com.cytera.asukabu.event;

public class IdEvent {

    private final long value;

    public IdEvent(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
