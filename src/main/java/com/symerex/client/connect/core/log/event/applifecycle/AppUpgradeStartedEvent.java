/*
 * Records an "Upgrade Started" event with a payload of userInfo() and upgradeInfo(), and attaches
 * a RetaErrorPayload value to it.
 */
package com.symerex.client.connect.core.log.event.applifecycle;

import com.symerex.client.connect.core.log.RetaEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;

import kotlinx.serialization.json.JsonObject;

import com.symerex.client.connect.core.log.event.RetaErrorPayload;

public class AppUpgradeStartedEvent extends RetaEvent {
    public AppUpgradeStartedEvent() {
        super("Upgrade Started");

        setPayload(
                new EventPayload.Builder("Upgrade Started")
                        .userInfo()
                        .upgradeInfo()
                        .build()
        );

        setRetaPayload(new RetaErrorPayload(0));
    }

    /**
     * Static path that builds a JsonObject keyed by UPGRADE_STARTED carrying upgradeInfo() but not
     * userInfo(), so it differs from the instance payload set in the constructor.
     */
    public static JsonObject createRetaPayload() {
        return buildRetaPayload();
    }

    private static JsonObject buildRetaPayload() {
        return new EventPayload.Builder(RetaEventEnum.UPGRADE_STARTED).upgradeInfo().buildRetaPayload();
    }
}
