/*
 * Two payload builders behind one function value, chosen by the kind index given at construction.
 */
package com.symerex.client.connect.core.log.event

import com.symerex.client.connect.core.log.event.applifecycle.AppLaunchEvent
import com.symerex.client.connect.core.log.event.browse.PinEnteredEvent
import kotlinx.serialization.json.JsonObject

/** The Reta payload builders the events hand to setRetaPayload, by index: 0 app launch, 1 PIN entered. */
class RetaPayloadSetB(private val kind: Int) : () -> JsonObject {
    /**
     * Only 0 selects the app-launch payload; every other kind builds the PIN-entered payload.
     */
    override fun invoke(): JsonObject = when (kind) {
        0 -> AppLaunchEvent.createRetaPayload()
        else -> PinEnteredEvent.createRetaPayload()
    }
}
