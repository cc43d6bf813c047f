/*
 * Records a "Filter Applied" event: the constructor builds a payload from userInfo() and
 * navigationInfo() and attaches RetaPayloadSetC(1). The static createRetaPayload() returns a
 * JsonObject keyed by FILTER_APPLIED carrying navigationInfo() alone, built without an event
 * instance.
 */
package com.symerex.client.connect.core.log.event.browse;

import com.symerex.client.connect.core.log.RetaEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;

import kotlinx.serialization.json.JsonObject;

import com.symerex.client.connect.core.log.event.RetaPayloadSetC;

public class ContentFilterSetEvent extends RetaEvent {
    public ContentFilterSetEvent() {
        super("Filter Applied");

        setPayload(
                new EventPayload.Builder("Filter Applied")
                        .userInfo()
                        .navigationInfo()
                        .build()
        );

        setRetaPayload(new RetaPayloadSetC(1));
    }

    public static JsonObject createRetaPayload() {
        return buildRetaPayload();
    }

    /**
     * Each call starts a new builder, so nothing carries over between calls.
     */
    private static JsonObject buildRetaPayload() {
        return new EventPayload.Builder(RetaEventEnum.FILTER_APPLIED).navigationInfo().buildRetaPayload();
    }
}
