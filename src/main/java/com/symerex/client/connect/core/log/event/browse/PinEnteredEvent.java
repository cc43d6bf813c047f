/*
 * Records a "PIN Entered" event. The constructor stores the validation reason and a "yes"/"no"
 * success flag in the EventLogger singleton's pinInfo. It then builds a payload of userInfo() and
 * pinInfo() and attaches RetaPayloadSetB(1). createRetaPayload() builds a PIN_ENTERED JsonObject
 * from pinInfo() without an instance.
 */
package com.symerex.client.connect.core.log.event.browse;

import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.log.RetaEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;

import kotlinx.serialization.json.JsonObject;

import com.symerex.client.connect.core.log.event.RetaPayloadSetB;

public class PinEnteredEvent extends RetaEvent {
    public PinEnteredEvent(
            String pinValidationReason,
            boolean pinSuccessful
    ) {
        super("PIN Entered");

        // These pinInfo fields live on the singleton alongside the parental-control fields that
        // ParentalControlEvent writes, and they stay set until the next write.
        EventLogger.getInstance().pinInfo.PinValidationReason = pinValidationReason;
        EventLogger.getInstance().pinInfo.PinSuccessful = pinSuccessful
                ? "yes"
                : "no";

        setPayload(
                new EventPayload.Builder("PIN Entered")
                        .userInfo()
                        .pinInfo()
                        .build()
        );

        setRetaPayload(new RetaPayloadSetB(1));
    }

    public static JsonObject createRetaPayload() {
        return buildRetaPayload();
    }

    private static JsonObject buildRetaPayload() {
        return new EventPayload.Builder(RetaEventEnum.PIN_ENTERED).pinInfo().buildRetaPayload();
    }
}
