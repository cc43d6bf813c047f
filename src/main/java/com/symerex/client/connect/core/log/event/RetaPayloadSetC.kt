/*
 * Selects one of three payload builders by kind index, as a function value that builds its payload
 * each time it is invoked.
 */
package com.symerex.client.connect.core.log.event

import com.symerex.client.connect.core.log.event.applifecycle.AppUpgradeFinishedEvent
import com.symerex.client.connect.core.log.event.browse.ContentFilterSetEvent
import com.symerex.client.connect.core.log.event.browse.SearchEvent
import kotlinx.serialization.json.JsonObject

/** The Reta payload builders the events hand to setRetaPayload, by index: 0 upgrade finished, 1 filter set, 2 search. */
class RetaPayloadSetC(private val kind: Int) : () -> JsonObject {
    /**
     * Every kind other than 0 and 1 builds the search payload, so an out-of-range index still
     * yields a payload.
     */
    override fun invoke(): JsonObject = when (kind) {
        0 -> AppUpgradeFinishedEvent.createRetaPayload()
        1 -> ContentFilterSetEvent.createRetaPayload()
        else -> SearchEvent.createRetaPayload()
    }
}
