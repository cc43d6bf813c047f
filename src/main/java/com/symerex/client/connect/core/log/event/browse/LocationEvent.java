/*
 * Records a "Location Check" event whose payload holds userInfo() and locationInfo(), with a
 * RetaErrorPayload(1) attached.
 */
package com.symerex.client.connect.core.log.event.browse;

import com.symerex.client.connect.core.log.RetaEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;

import kotlinx.serialization.json.JsonObject;

import com.symerex.client.connect.core.log.event.RetaErrorPayload;

public class LocationEvent extends RetaEvent {
    public LocationEvent() {
        super("Location Check");

        setPayload(
                new EventPayload.Builder("Location Check")
                        .userInfo()
                        .locationInfo()
                        .build()
        );

        setRetaPayload(new RetaErrorPayload(1));
    }

    /**
     * Builds the LOCATION_CHECK JsonObject statically with locationInfo() only, so it can be
     * produced without constructing the event and omits userInfo().
     */
    public static JsonObject createRetaPayload() {
        return buildRetaPayload();
    }

    private static JsonObject buildRetaPayload() {
        return new EventPayload.Builder(RetaEventEnum.LOCATION_CHECK).locationInfo().buildRetaPayload();
    }
}
