/*
 * Forwards logged events to an analytics client as an event built from the payload plus two
 * dimensions, the event name and the carrier. onEvent and processEvent share one path. Errors are
 * written back to the event log under this logger's tag.
 */
package app.playback5

import retainstance.RetaInstance as RetaClient
import events.AnalyticsEvent
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.RetaEvent
import com.symerex.client.connect.core.util.ClientConfigValues

class RetaEventLogger : EventSubscriber() {

    override fun onCompleted() {}

    override fun onError(e: Throwable?) {
        EventLogger.getInstance().logError(TAG, "Reta logging error", e!!.message)
    }

    override fun onEvent(event: RetaEvent) {
        processEvent(event)
    }

    override fun processEvent(event: RetaEvent) {
        val payload = event.retaEventPayload
        // An event is dropped when it has no payload or when the client is not configured.
        if (payload != null && RetaClient.isConfigured()) {
            val dimensions = mapOf(
                "event_name" to event.eventName,
                "operator" to ClientConfigValues.carrier)
            RetaClient.getInstance().trackEvent(AnalyticsEvent(payload, dimensions))
        }
    }

    companion object {
        private const val TAG = "RetaLogger"
    }
}
