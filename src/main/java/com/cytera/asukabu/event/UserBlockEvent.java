/*
 * Posted after a user's comments are blocked; subscribers read that user's id through getUserId.
 */
package com.cytera.asukabu.event;

public class UserBlockEvent {

    private final long userId;
    private final Boolean flag;

    public UserBlockEvent(Boolean flag, long userId) {
        this.flag = flag;
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
