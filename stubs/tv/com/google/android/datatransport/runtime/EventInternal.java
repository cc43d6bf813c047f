// Stand-in for Firebase datatransport's EventInternal: one event to send (its transport name, payload and time).
package com.google.android.datatransport.runtime;

public final class EventInternal {
    private final String transportName;
    private final byte[] payload;
    private final long eventMillis;

    public EventInternal(String transportName, byte[] payload, long eventMillis) {
        this.transportName = transportName;
        this.payload = payload;
        this.eventMillis = eventMillis;
    }

    public String getTransportName() {
        return transportName;
    }

    public byte[] getPayload() {
        return payload;
    }

    public long getEventMillis() {
        return eventMillis;
    }
}
