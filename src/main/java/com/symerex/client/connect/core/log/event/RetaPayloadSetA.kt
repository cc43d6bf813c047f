/*
 * Selects one of three payload builders by its kind index and exposes it as a function value, so
 * building waits until the function is invoked.
 */
package com.symerex.client.connect.core.log.event

import com.symerex.client.connect.core.log.event.alert.EmergencyAlertEvent
import com.symerex.client.connect.core.log.event.browse.ParentalControlEvent
import com.symerex.client.connect.core.log.event.browse.VidSelectedEvent
import kotlinx.serialization.json.JsonObject

/** The Reta payload builders the events hand to setRetaPayload, by index: 0 EAS alert, 1 parental controls, 2 VID. */
class RetaPayloadSetA(private val kind: Int) : () -> JsonObject {
    /**
     * Every kind other than 0 and 1, negatives included, ends in the VID-selected payload.
     */
    override fun invoke(): JsonObject = when (kind) {
        0 -> EmergencyAlertEvent.createRetaPayload()
        1 -> ParentalControlEvent.createRetaPayload()
        else -> VidSelectedEvent.createRetaPayload()
    }
}
