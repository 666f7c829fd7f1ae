/*
 * Carries no data; subscribers react to its type alone.
 */
package com.cytera.asukabu.event;

public class SignalEvent {
    public SignalEvent() {
    }
}
