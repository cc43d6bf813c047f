/*
 * Records an "App Launched" event. The constructor fills its payload with userInfo() and
 * appLaunchInfo() and attaches a RetaPayloadSetB value. createRetaPayload() separately builds a
 * JsonObject keyed by APP_LAUNCHED that carries only appLaunchInfo(), so callers can get it
 * without constructing the event.
 */
package com.symerex.client.connect.core.log.event.applifecycle;

import com.symerex.client.connect.core.log.RetaEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;

import kotlinx.serialization.json.JsonObject;

import com.symerex.client.connect.core.log.event.RetaPayloadSetB;

public class AppLaunchEvent extends RetaEvent {
    public AppLaunchEvent() {
        super("App Launched");

        setPayload(
                new EventPayload.Builder("App Launched")
                        .userInfo()
                        .appLaunchInfo()
                        .build()
        );

        setRetaPayload(new RetaPayloadSetB(0));
    }

    public static JsonObject createRetaPayload() {
        return buildRetaPayload();
    }

    private static JsonObject buildRetaPayload() {
        return new EventPayload.Builder(RetaEventEnum.APP_LAUNCHED).appLaunchInfo().buildRetaPayload();
    }
}
