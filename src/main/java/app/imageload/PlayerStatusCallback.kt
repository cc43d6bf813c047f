/*
 * Turns player callbacks into updates of the PlaybackSession's state manager and media session,
 * and passes the remaining events to an optional SessionListener. The buffering flag and start
 * time are set in onBuffering, read in onResume and cleared in onFinished. onResume records the
 * initial position while starting (and the channel for live). It then moves the state manager to
 * PLAYING. Player errors go to handleError, which publishes STATE_ERROR and moves to STOPPED.
 * onFinished drops the player and session and releases the media session token, unless a restart
 * is under way.
 */
package app.imageload

import mediasession.PlaybackSession
import android.content.Context
import android.os.SystemClock
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import ads.AdBreak
import media.tracks.AudioCapabilities
import app.media.stats.MediaSessionStats
import app.player.EmptyPlayerListener
import app.player.ResumePlaybackTask
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.media.session.State
import com.symerex.client.mediaengine.PlayerState
import com.symerex.talsara.MobiTalsaRaProvider

/**
 * Handles updating the state of the playback session and any listeners given the
 * state information from the Media Engine.
 */
class PlayerStatusCallback(
    private val context: Context,
    private val session: PlaybackSession,
    private val listener: PlaybackSession.SessionListener?
) : EmptyPlayerListener() {

    /**
     * Set from SystemClock.elapsedRealtime when buffering begins; onResume subtracts it and
     * divides by 1000, so 4500 ms of buffering gives 4.
     */
    private var bufferingStartTime: Long = 0
    /**
     * Set only when buffering starts outside a pause; onResume records the initial position only
     * while it is set, and only onFinished clears it.
     */
    private var buffering = false

    override fun onBuffering() {
        try {
            // A new controller reads the state the media session last published; the !! throws if
            // none exists, and the catch below logs that.
            val playbackState = MediaControllerCompat(context, session.mediaSessionToken).playbackState
            // Buffering reported while paused is ignored, so a paused session keeps showing
            // STATE_PAUSED.
            if (playbackState!!.state != PlaybackStateCompat.STATE_PAUSED) {
                EventLogger.getInstance().logVerbose(TAG, "onBuffering Start")
                bufferingStartTime = SystemClock.elapsedRealtime()
                session.sessionStateManager.setPlaybackState(PlaybackStateCompat.STATE_BUFFERING)
                buffering = true
            }
        } catch (e: Exception) {
            // Any failure is only logged; the buffering flag and start time stay unchanged.
            EventLogger.getInstance().logError(TAG, "onBufferingStart(): {}", e.message)
        }

    }

    /** The stream is authorized: the session's own state (STARTING_PLAYBACK) tells the media session. */
    fun onAuthorized() {
        EventLogger.getInstance().logVerbose(TAG, "onAuthorized")
    }

    override fun onStop() {
        EventLogger.getInstance().logVerbose(TAG, "onBuffering end")
    }

    override fun onResume() {
        EventLogger.getInstance().logVerbose(TAG, "onPlaying state == {}", session.sessionStateManager.getState())
        try {
            // A paused player is resumed on non-TV devices.
            if (session.playerState == PlayerState.PAUSED && !AppManager.isTvDevice) {
                val player = session.player!!
                // The resume is posted to the player's own handler rather than run on this thread.
                player.handler.post(ResumePlaybackTask(player, 0))
                // Set at once, so a second onResume before the task runs does not post another
                // resume.
                session.playerState = PlayerState.PLAY
            }

            when (session.sessionStateManager.getState()) {
                State.STARTING_PLAYBACK -> {
                    if (buffering) {
                        // The player's mediaTime2 becomes seekTime, which setPlaybackState
                        // publishes as the INITIAL_POSITION_SECS extra.
                        session.seekTime = session.player!!.mediaTime2
                        val startTime = session.seekTime
                        if (session.session!!.mediaType == MediaConstants.MEDIA_TYPE.LIVE) {
                            val channel = session.session!!.content!!.epgChannel
                            val timeshiftTracker = session.sessionCallbacks
                            // The start time is recorded only when the channel changes, so
                            // buffering again on the same channel keeps the first start time.
                            if (timeshiftTracker.channel == null || timeshiftTracker.channel != channel) {
                                // Inform the timeshift tracker that we're tracking a new channel.
                                timeshiftTracker.channel = channel
                                timeshiftTracker.startTime = startTime
                            }
                        }
                        EventLogger.getInstance().logVerbose(TAG, "initial playback position {}", session.seekTime)
                    }
                    listener?.onSessionEnded()
                }
                State.PLAYING -> {
                    if (buffering) {
                        val duration = (SystemClock.elapsedRealtime() - bufferingStartTime) / 1000
                    }
                    val state = MediaControllerCompat(context, session.mediaSessionToken).playbackState
                    // Only a published BUFFERING or PAUSED state is lifted to PLAYING here.
                    if (state!!.state == PlaybackStateCompat.STATE_BUFFERING || state.state == PlaybackStateCompat.STATE_PAUSED) {
                        EventLogger.getInstance().logVerbose(TAG, "onPlaying: player is resuming from pause/buffering state")
                        session.sessionStateManager.setPlaybackState(PlaybackStateCompat.STATE_PLAYING)
                    }
                }
                else -> {
                }
            }

            // No effect if the state is already PLAYING; otherwise it switches and publishes
            // STATE_PLAYING. Off the main thread it throws AssertionError, which the catch logs.
            session.sessionStateManager.updateState(State.PLAYING, true)
        } catch (e: Exception) {
            EventLogger.getInstance().logError(TAG, "onPlaying(): {}", e.message)
        }

    }

    override fun onPause() {
        EventLogger.getInstance().logVerbose(TAG, "onPaused")
        // A pause that arrives before the state reaches PLAYING is not published.
        if (session.sessionStateManager.getState() === State.PLAYING) {
            session.sessionStateManager.setPlaybackState(PlaybackStateCompat.STATE_PAUSED)
        }
    }

    /**
     * This and the next five callbacks only forward to the listener, and do nothing when it is
     * null.
     */
    override fun onSelected(adBreak: AdBreak, stats: MediaSessionStats) {
        if (listener != null)
            listener.onMetadataChanged(adBreak, stats)
    }

    override fun onError2(stats: MediaSessionStats) {
        if (listener != null)
            listener.onStateChanged(stats)
    }

    override fun onData(data: ByteArray) {
        if (listener != null)
            listener.onDataReceived(data)
    }

    override fun onTracksChanged(dynamic: MutableList<AudioCapabilities>, stream: AudioCapabilities) {
        if (listener != null)
            listener.onTracksChanged(dynamic, stream)
    }

    override fun onProgress(buffered: Long, duration: Long) {
        if (listener != null)
            listener.onBufferProgress(buffered, duration)
    }

    override fun onSeek(time: Long) {
        if (listener != null)
            listener.onPositionChanged(time)
    }

    override fun onMetadata(message: String?, diagnosticCode: String?, code: Long) {
        // The code is logged in hex, so 255 appears as 0xff.
        EventLogger.getInstance().logVerbose(TAG, "onError ({}, 0x{})", message, java.lang.Long.toHexString(code))
        // Reported to Crashlytics since isReportable is true; STATE_ERROR is published, then the
        // state moves to STOPPED without a second publish.
        session.sessionStateManager.handleError(code, message, diagnosticCode, true)
    }

    override fun onStarted() {
        EventLogger.getInstance().logVerbose(TAG, "onEndOfMedia()")
        if (listener != null)
            listener.onPlaybackPaused()
    }

    override fun onFinished() {
        EventLogger.getInstance().logVerbose(TAG,
            "onStopped() {}, set mPlayer null if state is not RESTARTING_PLAYBACK",
            session.sessionStateManager.getState())
        // Cleared in every case, so the next session starts without a stale initial-position
        // capture.
        buffering = false

        val sessionStateManager = session.sessionStateManager

        // While restarting, the player and session are kept and only the listener is told.
        if (sessionStateManager.getState() !== State.RESTARTING_PLAYBACK) {
            session.player = null
            session.session = null

            // setState publishes STATE_STOPPED and resets seekTime to -1, which also marks the
            // media session inactive.
            sessionStateManager.setState(State.STOPPED)

            val mediaSessionToken = session.mediaSessionToken
            MobiTalsaRaProvider.getInstance().release(mediaSessionToken)
        }

        if (listener != null)
            listener.onPlaybackStopped()
    }

    /**
     * The session is being torn down (MediaSessionFactory.stopAllSessions, before its stop): the callback keeps
     * listening to the player, as its onFinished is what sets the STOPPED the stop waits for.
     */
    fun release() {
    }

    companion object {

        /**
         * Tag passed to every EventLogger call in this class.
         */
        private val TAG = "PlayerStatusCallback"
    }
}
