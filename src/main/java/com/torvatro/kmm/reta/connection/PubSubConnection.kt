/*
 * Contract for sending a batch of analytics events as one response.
 */
package com.torvatro.kmm.reta.connection

import com.torvatro.kmm.reta.api.RetaResponse
import events.AnalyticsEvent

interface PubSubConnection {

    suspend fun sendEvents(eventList: MutableList<AnalyticsEvent>): RetaResponse
}
