/*
 * Builds a recording event named by the caller from user and content sections, and adds a reta
 * payload only for four recognized recording names.
 */
package com.symerex.client.connect.core.log.event.media;

import com.symerex.client.connect.core.log.RetaEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;

import kotlinx.serialization.json.JsonObject;

public class RecordingEvent extends RetaEvent{
    public RecordingEvent(final String eventName) {
        super(eventName);

        setPayload(new EventPayload.Builder(eventName)
            .userInfo()
            .contentInfo()
                .build());

        // Assigned exactly once on every switch path, so it is effectively final and the lambda
        // below may capture it.
        RetaEventEnum retaEvent;
        switch (eventName) {
            case "Scheduled Recording":
                retaEvent = RetaEventEnum.SCHEDULED_RECORDING;
                break;
            case "Updated Recording":
                retaEvent = RetaEventEnum.UPDATED_RECORDING;
                break;
            case "Cancelled Recording":
                retaEvent = RetaEventEnum.CANCELLED_RECORDING;
                break;
            case "Deleted Recording":
                retaEvent = RetaEventEnum.DELETED_RECORDING;
                break;
            // Matching is exact and case-sensitive: "Scheduled Recording" maps to
            // SCHEDULED_RECORDING, but "scheduled recording" or any other name lands here and the
            // event gets no reta payload.
            default:
                retaEvent = null;
                break;
        }

        if (retaEvent != null) {
            setRetaPayload(() -> buildRetaPayload(retaEvent));
        }
    }

    private static JsonObject buildRetaPayload(final RetaEventEnum eventType) {
        return new EventPayload.Builder(eventType)
                .contentInfo()
                .buildRetaPayload();
    }
}
