/*
 * Records a "VID Selected" event whose payload holds only userInfo(), with RetaPayloadSetA(2)
 * attached.
 */
package com.symerex.client.connect.core.log.event.browse;

import com.symerex.client.connect.core.log.RetaEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;

import kotlinx.serialization.json.JsonObject;

import com.symerex.client.connect.core.log.event.RetaPayloadSetA;

public class VidSelectedEvent extends RetaEvent {
    public VidSelectedEvent() {
        super("VID Selected");

        setPayload(
                new EventPayload.Builder("VID Selected").userInfo().build()
        );

        setRetaPayload(new RetaPayloadSetA(2));
    }

    public static JsonObject createRetaPayload() {
        return buildRetaPayload();
    }

    /**
     * No section method is chained here, unlike the other events, so buildRetaPayload() runs on a
     * builder holding just the VID_SELECTED key.
     */
    private static JsonObject buildRetaPayload() {
        return new EventPayload.Builder(RetaEventEnum.VID_SELECTED).buildRetaPayload();
    }
}
