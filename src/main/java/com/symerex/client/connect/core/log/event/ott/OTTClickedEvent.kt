/*
 * Sets up the "Clicked OTT Platform" event with a full payload of user and content info, and with
 * a lambda for its Reta payload.
 */
package com.symerex.client.connect.core.log.event.ott

import com.symerex.client.connect.core.log.RetaEvent
import com.symerex.client.connect.core.log.event.EventPayload
import com.symerex.client.connect.core.log.event.RetaEventEnum

/**
 * The user opened content in a partner's app.
 */
class OTTClickedEvent : RetaEvent("Clicked OTT Platform") {
    init {
        payload =
            EventPayload.Builder("Clicked OTT Platform")
                .userInfo()
                .contentInfo()
                .build()

        // The Reta payload carries only the content section, without user info.
        setRetaPayload {
            EventPayload.Builder(RetaEventEnum.CLICKED_OTT_PLATFORM)
                .contentInfo()
                .buildRetaPayload()
        }
    }
}
