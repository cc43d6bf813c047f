/*
 * Only writes each event's name to the debug log under its tag, on the thread that delivers the
 * event.
 */
package app.playback5

import android.util.Log
import com.symerex.client.connect.core.log.RetaEvent

/**
 * Reports the posted events to the Countly analytics log.
 */
class CountlySubscriber : EventSubscriber() {

    override fun processEvent(event: RetaEvent) {
        Log.d(TAG, "Event: " + event.eventName)
    }

    companion object {
        private const val TAG = "CountlyLogger"
    }
}
