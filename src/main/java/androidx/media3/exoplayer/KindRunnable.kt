/*
 * Captures up to three arguments now so that a listener call, an alert display or a batch save can
 * run later, when the runnable is executed. kind picks the call. The media cases forward player
 * events to listeners with a window index and period id taken from a pair or from the dispatcher.
 * The alert case shows an alert through a manager on an activity, and the default saves recent
 * items under a profile.
 */
package androidx.media3.exoplayer

import alert.AlertBase
import alert.AlertManager
import android.app.Activity
import android.util.Pair
import app.personalization.RecentItem
import storage.RecentsStore
import com.symerex.client.connect.core.log.EventLogger
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaPeriodId
import androidx.media3.exoplayer.source.MediaSourceEventListener
import androidx.media3.exoplayer.video.VideoRendererEventListener

/**
 * The fields are fixed at construction, so run always uses the objects captured then, even if
 * their state has changed since.
 */
class KindRunnable(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
) : Runnable {
    override fun run() {
        // kind selects which captured call to replay; first, second and third must hold the types cast for that
        // kind, or run throws ClassCastException.
        when (kind) {
            0 -> {
                val forwarder = first as MediaSourceList.ForwardingEventListener
                // A pair of (0, period) forwards window index 0 and that period; a null or non-Int
                // first element throws on its cast.
                val pair = second as Pair<*, *>
                val exception = third as Exception
                // The pair carries the window index first and the period key second.
                forwarder.mediaSourceList.eventListener.onDrmSessionManagerError(pair.first as Int, pair.second as MediaPeriodId, exception)
            }

            1 -> {
                val forwarder = first as MediaSourceList.ForwardingEventListener
                val pair = second as Pair<*, *>
                val loadDetails = third as MediaLoadData
                // Uses the same pair layout as kind 0; the load data goes to the list's own event
                // listener.
                forwarder.mediaSourceList.eventListener.onDownstreamFormatChanged(pair.first as Int, pair.second as MediaPeriodId, loadDetails)
            }

            2 -> {
                val dispatcher = first as androidx.media3.exoplayer.audio.AudioRendererEventListener.EventDispatcher
                val format = second as androidx.media3.common.Format
                val evaluation = third as DecoderReuseEvaluation
                val audioListener = dispatcher.listener
                // The first listener call always runs before the format change is delivered.
                audioListener.onAudioInputFormatChanged(format)
                // Both overloads are called on the same listener, one-argument form first, so the
                // listener hears of the same format twice.
                audioListener.onAudioInputFormatChanged(format, evaluation)
            }

            3 -> {
                val dispatcher = first as androidx.media3.exoplayer.drm.DrmSessionEventListener.EventDispatcher
                val handler = second as androidx.media3.exoplayer.drm.DrmSessionEventListener
                val exception = third as Exception
                // Passes the index and period key stored in the dispatcher, not values from the
                // handler.
                handler.onDrmSessionManagerError(dispatcher.windowIndex, dispatcher.mediaPeriodId, exception)
            }

            4 -> {
                val dispatcher = first as MediaSourceEventListener.EventDispatcher
                val listener = second as MediaSourceEventListener
                val loadDetails = third as MediaLoadData
                // As in kind 3, the window index and period come from the dispatcher, not from the
                // listener.
                listener.onDownstreamFormatChanged(dispatcher.windowIndex, dispatcher.mediaPeriodId, loadDetails)
            }

            5 -> {
                val dispatcher = first as VideoRendererEventListener.EventDispatcher
                val format = second as androidx.media3.common.Format
                val evaluation = third as DecoderReuseEvaluation
                val videoListener = dispatcher.listener
                // The listener is told a change is starting before it receives the new format and
                // evaluation.
                videoListener.onVideoInputFormatChanged(format)
                videoListener.onVideoInputFormatChanged(format, evaluation)
            }

            6 -> {
                val alert = first as AlertBase
                val manager = second as AlertManager
                val activity = third as Activity
                // Logged before showing, so the entry appears even when show throws.
                EventLogger.getInstance().logDebug("Alert", "Re-posting alert to main thread: $alert")
                // Note the argument order: the activity comes first, then the alert.
                manager.show(activity, alert)
            }

            else -> {
                @Suppress("UNCHECKED_CAST")
                val recents = first as List<RecentItem>
                val store = second as RecentsStore
                // A null third throws on this cast before anything is saved. For example, two
                // items for profile "p1" produce two save calls, first item first.
                val profileId = third as String
                // Items are saved one at a time in list order; an empty list saves nothing.
                for (item in recents) {
                    store.save(profileId, item)
                }
            }
        }
    }
}
