package app.watchdog

import android.os.Handler
import android.os.Looper
import android.util.Log

/**
 * Watches a player for playback that stops making progress: [timeoutRunnable] is posted on
 * [handler] when a wait starts and removed when the player stops.
 */
class MediaEventLogger(val callback: Callback) {
    @JvmField
    val handler: Handler? = Handler(Looper.getMainLooper())

    @JvmField
    val timeoutRunnable = Runnable { Log.w(TAG, "Playback made no progress before the watchdog timed out: $callback") }

    /** The player the watchdog watches. */
    interface Callback

    companion object {
        private const val TAG = "MediaEventLogger"
    }
}
