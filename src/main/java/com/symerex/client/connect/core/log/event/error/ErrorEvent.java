/*
 * Builds an error event: the constructor first records the code, URL and detail in the shared
 * EventLogger singleton. It then attaches a payload built from user, content, error-device, error
 * and media-error sections. Finally it registers a supplier for a reta payload that has the same
 * sections except user info.
 */
package com.symerex.client.connect.core.log.event.error;

import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.log.RetaEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;

import kotlinx.serialization.json.JsonObject;

/** {@link ErrorEvent} represents an error that occurred on the client.
 */
public class ErrorEvent extends RetaEvent{

    /** Constructs a new error event object. */
    public ErrorEvent(final String code, final String url, final String detail) {
        super("Error");
        // Writes into state shared through the singleton before the payload is built, so each new
        // error event overwrites the values left by the previous one.
        EventLogger.getInstance().errorDevInfo.ErrorCodeSystem = url;
        EventLogger.getInstance().errorInfo.update(detail, code);

        setPayload(new EventPayload.Builder("Error")
            .userInfo()
            .contentInfo()
            .errorDevInfo()
            .errorInfo()
            .mediaErrorInfo()
            .build());

        // Passes a supplier, so the reta payload is assembled only when the supplier is invoked,
        // not here.
        setRetaPayload(() -> buildRetaPayload());
    }

    private static JsonObject buildRetaPayload() {
        return new EventPayload.Builder(RetaEventEnum.ERROR_EVENT)
                    .contentInfo()
                    .errorDevInfo()
                    .errorInfo()
                    .mediaErrorInfo()
                    .buildRetaPayload();
    }
}
