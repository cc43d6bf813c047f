/*
 * Carries one named event along with its optional type attributes and payload, plus a JSON payload
 * for Reta that is only computed when Reta reporting is enabled.
 */
package com.symerex.client.connect.core.log

import com.symerex.client.connect.core.log.event.EventPayload
import com.symerex.client.connect.core.log.event.EventTypeAttributes
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.util.StringUtils
import kotlinx.serialization.json.JsonObject

/**
 * Models a Reta event.
 */
open class RetaEvent(val eventName: String) {

    var eventTypeAttributes: EventTypeAttributes? = null

    /**
     * Reta Payload
     */
    var retaEventPayload: JsonObject? = null
        private set

    /**
     * Derived from the payload's directRequestPayload, checked through StringUtils.isNotEmpty.
     */
    val isDirectRequest: Boolean
        get() = StringUtils.isNotEmpty(payload?.directRequestPayload)

    var payload: EventPayload? = null

    /**
     * Set Reta Payload when Reta reporting is enabled
    */
    fun setRetaPayload(execute: () -> JsonObject) {
        // The lambda runs only when reporting is on, so the JSON is never built otherwise and the
        // field keeps its previous value.
        if (ContentUtils.isRetaReportingEnabled()) {
            retaEventPayload = execute.invoke()
        }
    }
}
