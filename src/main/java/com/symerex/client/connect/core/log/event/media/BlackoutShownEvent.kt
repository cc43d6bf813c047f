/*
 * Builds both of its payloads in the constructor. The first is the full payload named "Blackout
 * Shown", with user, content and blackout sections. The second is handed over as a lambda that
 * builds the Reta variant.
 */
package com.symerex.client.connect.core.log.event.media

import com.symerex.client.connect.core.log.RetaEvent
import com.symerex.client.connect.core.log.event.EventPayload
import com.symerex.client.connect.core.log.event.RetaEventEnum

/**
 * A blackout shown during playback; [isStatic] tells a static blackout from one that follows the
 * program.
 */
class BlackoutShownEvent(isStatic: Boolean) : RetaEvent("Blackout Shown") {
    init {
        payload =
            EventPayload.Builder("Blackout Shown")
                .userInfo()
                .contentInfo()
                .blackOutInfo()
                .blackoutInfo(isStatic)
                .build()

        // The lambda captures isStatic and builds the same content and blackout sections as the
        // full payload, but leaves out user info.
        setRetaPayload {
            EventPayload.Builder(RetaEventEnum.BLACKOUT_SHOWN)
                .contentInfo()
                .blackOutInfo()
                .blackoutInfo(isStatic)
                .buildRetaPayload()
        }
    }
}
