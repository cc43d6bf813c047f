package com.symerex.client.connect.core.log.event.context;

import com.symerex.client.connect.core.log.RetaEvent;
import com.symerex.client.connect.core.log.event.EventPayload;

/** {@link UpdateCustomDataEvent} is an event whose payload carries the cached custom data.
 */
public class UpdateCustomDataEvent extends RetaEvent {
    /** Constructs a new update custom data event object. */
    public UpdateCustomDataEvent() {
        // The event name and the payload name are the same literal; change both together.
        super("Update Custom Data");
        // The payload carries only the custom data section, nothing about the user or the device.
        setPayload(new EventPayload.Builder("Update Custom Data")
            .customData()
            .build());
    }
}
