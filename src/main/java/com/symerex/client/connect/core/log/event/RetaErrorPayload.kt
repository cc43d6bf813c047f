/*
 * Maps an integer kind to one event type's payload builder. One class can then serve as the () ->
 * JsonObject function value that events pass around, and each invoke builds a fresh payload.
 */
package com.symerex.client.connect.core.log.event

import com.symerex.client.connect.core.log.event.applifecycle.AppUpgradeStartedEvent
import com.symerex.client.connect.core.log.event.browse.LocationEvent
import com.symerex.client.connect.core.log.event.browse.SearchResultSelectedEvent
import com.symerex.client.connect.core.log.event.screen.ViewedScreenEvent
import kotlinx.serialization.json.JsonObject

/** The Reta payload builders the events hand to setRetaPayload, by index: 0 upgrade started, 1 location, 2 search result selected, 4 viewed screen. */
class RetaErrorPayload(private val kind: Int) : () -> JsonObject {
    /**
     * Kinds 0, 1 and 2 have their own branches; every other value, 3 and 4 alike and negatives
     * too, builds the viewed-screen payload.
     */
    override fun invoke(): JsonObject = when (kind) {
        0 -> AppUpgradeStartedEvent.createRetaPayload()
        1 -> LocationEvent.createRetaPayload()
        2 -> SearchResultSelectedEvent.createRetaPayload()
        else -> ViewedScreenEvent.createRetaPayload()
    }
}
