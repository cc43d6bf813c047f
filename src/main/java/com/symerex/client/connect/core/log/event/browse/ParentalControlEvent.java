/*
 * Records a "Parental Controls Updated" event. Before building a payload from userInfo() and
 * pinInfo(), the constructor writes the current state and a derived previous state into the shared
 * pinInfo on the EventLogger singleton. createRetaPayload() builds a PARENTAL_CONTROLS_UPDATED
 * JsonObject from pinInfo() alone.
 */
package com.symerex.client.connect.core.log.event.browse;

import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.log.RetaEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;

import kotlinx.serialization.json.JsonObject;

import com.symerex.client.connect.core.log.event.RetaPayloadSetA;

public class ParentalControlEvent extends RetaEvent {
    public ParentalControlEvent(String currentState) {
        super("Parental Controls Updated");

        EventLogger.getInstance().pinInfo.ParentalControlCurrentState = currentState;
        // Previous state is inferred as the opposite of the current one: "OFF" gives "ON", while
        // "ON", any other string or null gives "OFF". Putting the constant first in equals keeps
        // null from throwing.
        EventLogger.getInstance().pinInfo.ParentalControlPreviousState = "OFF".equals(currentState) ? "ON" : "OFF";

        setPayload(
                new EventPayload.Builder("Parental Controls Updated")
                        .userInfo()
                        .pinInfo()
                        .build()
        );

        setRetaPayload(new RetaPayloadSetA(1));
    }

    public static JsonObject createRetaPayload() {
        return buildRetaPayload();
    }

    private static JsonObject buildRetaPayload() {
        return new EventPayload.Builder(RetaEventEnum.PARENTAL_CONTROLS_UPDATED).pinInfo().buildRetaPayload();
    }
}
