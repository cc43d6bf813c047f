/*
 * Builds the "Emergency Alert Shown" log event: the constructor sets a payload built with
 * userInfo() and attaches a RetaPayloadSetA value. The static createRetaPayload() separately
 * builds a JsonObject keyed by the enum constant, without userInfo().
 */
package com.symerex.client.connect.core.log.event.alert;

import com.symerex.client.connect.core.log.RetaEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;

import kotlinx.serialization.json.JsonObject;

import com.symerex.client.connect.core.log.event.RetaPayloadSetA;

public class EmergencyAlertEvent extends RetaEvent {
    public EmergencyAlertEvent() {
        super("Emergency Alert Shown");

        setPayload(
                new EventPayload.Builder("Emergency Alert Shown")
                        .userInfo()
                        .build()
        );

        setRetaPayload(new RetaPayloadSetA(0));
    }

    /**
     * Public entry that delegates to the private builder, so the JsonObject can be had without
     * constructing an event.
     */
    public static JsonObject createRetaPayload() {
        return buildRetaPayload();
    }

    private static JsonObject buildRetaPayload() {
        return new EventPayload.Builder(RetaEventEnum.EMERGENCY_ALERT_SHOWN).buildRetaPayload();
    }
}
