/*
 * Remembers the last type, position and duration the player reported and restarts a 30-second
 * timer with each report; if the timer runs out, the only effect is a warning in the log that
 * names the callback.
 */
package app.watchdog

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.symerex.client.connect.core.media.constants.MediaConstants

/**
 * Watches a player for playback that stops making progress: [timeoutRunnable] is posted on
 * [handler] when a wait starts and removed when the player stops.
 */
class MediaEventLogger(val callback: Callback) {
    /**
     * The main looper runs the timeout, whichever thread calls logPosition.
     */
    @JvmField
    val handler: Handler? = Handler(Looper.getMainLooper())

    /**
     * The same object on every post, which is what lets removeCallbacks find the pending one.
     */
    @JvmField
    val timeoutRunnable = Runnable { Log.w(TAG, "Playback made no progress before the watchdog timed out: $callback") }

    /** The media type, position and duration (ms; -1 unknown) the player last reported. */
    var lastMediaType: MediaConstants.MEDIA_TYPE? = null
    var lastPositionMs = 0L
    var lastDurationMs = -1L

    /**
     * The player reports progress: the position is kept and the wait starts again, so the timeout
     * fires only after [TIMEOUT_MS] without a report (or until the player stops and removes it).
     */
    fun logPosition(mediaType: MediaConstants.MEDIA_TYPE, positionMs: Long, durationMs: Long) {
        lastMediaType = mediaType
        lastPositionMs = positionMs
        lastDurationMs = durationMs
        Log.d(TAG, "$mediaType position $positionMs of $durationMs")
        // Removing first keeps at most one timeout pending: with reports at 0 s and 10 s, only one
        // fires, at 40 s, rather than one at 30 s as well.
        handler?.removeCallbacks(timeoutRunnable)
        handler?.postDelayed(timeoutRunnable, TIMEOUT_MS)
    }

    /** The player the watchdog watches. */
    interface Callback

    companion object {
        private const val TAG = "MediaEventLogger"
        private const val TIMEOUT_MS = 30_000L
    }
}
