/*
 * Binds a controls view to a MediaControllerCompat. attach registers a callback on the main-thread
 * handler, and each playback-state or metadata change then calls updateControls. bindSession shows
 * the controls and schedules a hide after HIDE_DELAY_MS, replacing any earlier hide through
 * hideHandle. detach cancels that hide and unregisters the callback, so every attach needs a
 * matching detach. The capability checks read the action bits of the current playback state, and a
 * missing state counts as no actions.
 */
package com.symerex.client.connect.core.media.playback.ui

import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.fragment.app.FragmentActivity
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.media.session.MediaSessionFactory

/**
 * Keeps a face's player controls in step with the media session: play/pause follows the playback
 * state, and the seek buttons what the session allows. The controls hide after a while.
 */
open class MediaPlaybackController(
    @JvmField val context: FragmentActivity,
    @JvmField val controls: PlaybackControls,
    @JvmField val mediaController: MediaControllerCompat
) {
    /** Posts the controls' timeouts; a handle cancels one. */
    class PlaybackHandler {
        private val handler = Handler(Looper.getMainLooper())
        /**
         * Keeps the wrapped runnable that was actually posted, because removeCallbacks needs that
         * same object.
         */
        private val pending = HashMap<Int, Runnable>()
        /**
         * Handles start at 1, so 0 can stand for "no pending timeout" in hideHandle.
         */
        private var nextHandle = 1

        fun postTimeout(delayMs: Long, action: Runnable): Int {
            val handle = nextHandle++
            val task = Runnable {
                // The entry is removed before the action runs, so cancelling a handle that already
                // fired finds nothing and does nothing.
                pending.remove(handle)
                action.run()
            }
            pending[handle] = task
            handler.postDelayed(task, delayMs)
            return handle
        }

        fun cancelTimeout(handle: Int) {
            pending.remove(handle)?.let { handler.removeCallbacks(it) }
        }
    }

    @JvmField val playbackHandler = PlaybackHandler()
    @JvmField var hideHandle = 0
    @JvmField var sessionReady = false

    /**
     * A single callback instance is kept so that unregisterCallback receives the same object
     * registerCallback got.
     */
    @JvmField val callback = object : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) = updateControls()

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) = updateControls()
    }

    private val actions: Long
        get() = mediaController.playbackState?.actions ?: 0L

    /**
     * Infix and binds tighter than !=, so this tests (actions and ACTION_FAST_FORWARD) != 0L.
     */
    fun canFastForward(): Boolean = actions and PlaybackStateCompat.ACTION_FAST_FORWARD != 0L

    fun canRewind(): Boolean = actions and PlaybackStateCompat.ACTION_REWIND != 0L

    /**
     * Only STATE_PLAYING counts; a buffering or connecting state reads as not playing.
     */
    fun isPlaying(): Boolean = mediaController.playbackState?.state == PlaybackStateCompat.STATE_PLAYING

    /** Shows the controls for the session's state, and hides them again after a while. */
    fun bindSession() {
        updateControls()
        controls.showControls()
        // Cancelling the earlier hide makes repeated binds restart the delay instead of stacking
        // timers.
        if (hideHandle != 0) {
            playbackHandler.cancelTimeout(hideHandle)
        }
        hideHandle = playbackHandler.postTimeout(HIDE_DELAY_MS, Runnable {
            // The handle is cleared before hiding, so a later detach does not try to cancel a
            // timeout that already fired.
            hideHandle = 0
            controls.hideControls()
        })
    }

    open fun updateControls() {
        controls.setPlaying(isPlaying())
    }

    fun isPaused(): Boolean = mediaController.playbackState?.state == PlaybackStateCompat.STATE_PAUSED

    /** Pausing is allowed when the session offers it (live without catch-up does not). */
    fun isPauseAllowed(): Boolean = actions and PlaybackStateCompat.ACTION_PAUSE != 0L

    fun supportsBackgroundPause(): Boolean = isPauseAllowed()

    /** Position of the playback in milliseconds. */
    fun getCurrentPosition(): Long = mediaController.playbackState?.position ?: -1L

    /** The duration (ms) the session's metadata announces; -1 without metadata. */
    fun getDuration(): Long =
        mediaController.metadata?.getLong(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DURATION) ?: -1L

    /** How far (ms) the player has buffered; -1 without a playback state. */
    fun getBufferedPosition(): Long = mediaController.playbackState?.bufferedPosition ?: -1L

    fun pause() = mediaController.transportControls.pause()

    fun stop() = mediaController.transportControls.stop()

    /** Follows the session (its owner calls this once the controller is built, and again after detach()). */
    fun attach() {
        sessionReady = true
        // Callbacks arrive on the main looper, so updateControls may touch views.
        mediaController.registerCallback(callback, callbackHandler)
        bindSession()
    }

    /** Stops following the session and cancels the pending hide. */
    fun detach() {
        sessionReady = false
        // Cancelled before unregistering, so no hide fires on the controls after detach.
        if (hideHandle != 0) {
            playbackHandler.cancelTimeout(hideHandle)
            hideHandle = 0
        }
        mediaController.unregisterCallback(callback)
    }

    companion object {
        /**
         * Controls hide 5000 ms, five seconds, after the most recent bindSession.
         */
        const val HIDE_DELAY_MS = 5000L

        @JvmField val callbackHandler = Handler(Looper.getMainLooper())

        /** The player of the main playback session, if one plays. */
        @JvmStatic
        fun getCurrentSession() =
            MediaSessionFactory.sessions.firstOrNull { it.sessionType == MediaSessionType.MAIN }?.session
    }
}
