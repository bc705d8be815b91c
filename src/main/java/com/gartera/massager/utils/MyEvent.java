package com.gartera.massager.utils;

/**
 * Message posted over EventBus between the screens. eventId is one of the Constants.EVENT_ codes;
 * createdTime names the history row that EVENT_SET_HISTORY replays.
 */
public class MyEvent {
    private final int eventId;
    private long createdTime;

    public MyEvent(int eventId) {
        this.eventId = eventId;
    }

    public MyEvent(int eventId, long createdTime) {
        this.eventId = eventId;
        this.createdTime = createdTime;
    }

    public int getEventId() {
        return eventId;
    }

    public long getCreatedTime() {
        return createdTime;
    }
}
