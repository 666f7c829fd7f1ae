/*
 * Immutable message carrying three int values in public final fields.
 */
package com.cytera.asukabu.event;

public class TripleIntEvent {
    public final int first;
    public final int second;
    public final int third;

    public TripleIntEvent(int first, int second, int third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
