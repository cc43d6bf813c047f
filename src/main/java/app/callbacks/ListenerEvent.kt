/*
 * Implements ListenerSet's event callback, so the same event time is handed to each analytics
 * listener in turn.
 */
package app.callbacks

import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.analytics.AnalyticsListener

/**
 * An analytics event sent to each listener; [kind] 6 is the player's release (DispatchRunnable
 * kind 3 sends it before the listeners are released).
 */
class ListenerEvent(val eventTime: AnalyticsListener.EventTime?, val kind: Int) :
    ListenerSet.Event<AnalyticsListener> {
    override fun invoke(listener: AnalyticsListener) {
        // For any kind other than 6, nothing is called on the listener.
        when (kind) {
            6 -> listener.onPlayerReleased(eventTime)
        }
    }
}
