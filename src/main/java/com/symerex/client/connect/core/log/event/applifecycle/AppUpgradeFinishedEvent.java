/*
 * Records an "Upgrade Finished" event. The constructor builds a payload with userInfo() and
 * upgradeInfo() under the same string it passes to super, then attaches a RetaPayloadSetC value.
 * The static createRetaPayload() builds a standalone JsonObject keyed by UPGRADE_FINISHED with
 * upgradeInfo() only, and needs no instance.
 */
package com.symerex.client.connect.core.log.event.applifecycle;

import com.symerex.client.connect.core.log.RetaEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;

import kotlinx.serialization.json.JsonObject;

import com.symerex.client.connect.core.log.event.RetaPayloadSetC;

public class AppUpgradeFinishedEvent extends RetaEvent {
    public AppUpgradeFinishedEvent() {
        super("Upgrade Finished");

        setPayload(
                new EventPayload.Builder("Upgrade Finished")
                        .userInfo()
                        .upgradeInfo()
                        .build()
        );

        setRetaPayload(new RetaPayloadSetC(0));
    }

    public static JsonObject createRetaPayload() {
        return buildRetaPayload();
    }

    private static JsonObject buildRetaPayload() {
        return new EventPayload.Builder(RetaEventEnum.UPGRADE_FINISHED).upgradeInfo().buildRetaPayload();
    }
}
