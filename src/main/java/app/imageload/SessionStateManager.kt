package app.imageload

import mediasession.PlaybackSession
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.support.v4.media.session.PlaybackStateCompat
import app.playback.MediaUtils
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.media.authorization.PlaybackException
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.media.session.State
import com.symerex.client.crashlytics.Crashlytics

// Consider decomposing this into a PlaybackPositionSource
class SessionStateManager(
    @JvmField val session: PlaybackSession
) {
    @JvmField
    var state = State.STOPPED

    init {
        // Publishes STOPPED at construction, so the media session starts inactive.
        applyState(true)
    }

    fun getMediaSessionTime(): Long {
        var playbackSessionTime: Long = -1

        // we can only return the mediasession time if the player has been set to the current
        // content being started by the playback session, if the player is set, but is playing a
        // different content id than the session, -1 must be returned
        val playerContentId = session.player?.contentId
        val sessionContentId = session.session?.content?.id
        // Both ids null also count as a match, falling through to the player checks below.
        if (playerContentId == sessionContentId) {
            if (session.session?.mediaType == MediaConstants.MEDIA_TYPE.LIVE) {
                // for live streams, return the difference between the player time and the program start time
                val programData = session.session?.programData
                if (programData != null && session.player != null) {
                    // Seconds to milliseconds; a player at 1000 s with a program start of 940 s
                    // gives 60000 ms.
                    val programStartTime = programData.start_time!!.toLong() * 1000
                    val currentPlayerTime = session.player!!.mediaTime2 * 1000
                    // Clamped at 0 so a player behind the program start never reports a negative
                    // position.
                    playbackSessionTime = Math.max(0, currentPlayerTime - programStartTime)
                    EventLogger.getInstance().logVerbose(TAG, "player time ${currentPlayerTime}ms program start time ${programStartTime}ms media session time ${playbackSessionTime}ms")
                }
            } else if (session.session?.mediaType == MediaConstants.MEDIA_TYPE.RECORDING) {
                // for recordings, return the difference between the player time and the recording start time
                val recording = session.session?.recording
                if (recording != null && session.player != null) {
                    val recordingStartTime = recording.recording_start_time!!.toLong() * 1000
                    val currentPlayerTime = session.player!!.mediaTime2 * 1000
                    playbackSessionTime = Math.max(0, currentPlayerTime - recordingStartTime)
                    EventLogger.getInstance().logVerbose(TAG, "player time ${currentPlayerTime}ms recording start time ${recordingStartTime}ms media session time ${playbackSessionTime}ms")
                }
            } else {
                // otherwise return the player time directly
                if (session.player != null)
                    // Plain content uses the player time as is, converted from seconds to
                    // milliseconds.
                    playbackSessionTime = session.player!!.mediaTime2 * 1000
            }
        }

        // -1 means the position is unknown: no player, a content mismatch, or missing program or
        // recording data.
        return playbackSessionTime
    }

    fun isTimeshiftAvailable(): Boolean {
        val configuration = session.configuration

        // timeshift is available if we have configured to use an adaptive bitrate stream, and the session is seekable
        return configuration != null
                && configuration.adaptiveBitrate
                && session.session != null
                && session.session!!.isSeekable
    }

    fun setPlaybackState(state: Int,
                         errorCode: Long = 0,
                         errorMessage: String? = null,
                         diagnosticCode: String? = null
    ): Long {
        // the time from the start of the playback session
        var playbackSessionTime: Long = -1
        var actions = PlaybackStateCompat.ACTION_PLAY_FROM_URI

        val userSession = session.session
        if (userSession != null) {
            // while a blackout is active, a paused position is reported relative to the live start position
            val blackoutManager = session.blackoutManager
            if (blackoutManager != null
                    && blackoutManager.isActive() && state == PlaybackStateCompat.STATE_PAUSED
                    && userSession.programData != null) {
                val startPositionSeconds = MediaUtils.getLiveStartPosition(session)
                // Seconds difference converted to milliseconds, relative to the program start.
                playbackSessionTime = (startPositionSeconds - session.session!!.programData!!.start_time) * 1000
            } else {
                playbackSessionTime = getMediaSessionTime()
            }

            // Stopped sessions only offer play-from-URI, regardless of media type.
            if (this.state != State.STOPPED) {
                var catchupSeek = false
                val currentSession = session.session
                if (currentSession != null) {
                    when (currentSession.mediaType!!) {
                        MediaConstants.MEDIA_TYPE.LIVE -> {
                            // determine if catchup is available for this channel item or not
                            catchupSeek = currentSession.isCatchupAvailable
                            if (!catchupSeek) {
                                // if catchup is not available, check to see if timeshift is provided
                                val epgChannel = currentSession.content?.epgChannel
                                // Timeshift on the channel also permits pause when catchup is not
                                // offered.
                                if (epgChannel != null && epgChannel.timeshiftEnabled) {
                                    catchupSeek = true
                                }
                            }
                        }
                        MediaConstants.MEDIA_TYPE.CATCHUP, MediaConstants.MEDIA_TYPE.RECORDING -> {
                            catchupSeek = true
                        }
                        else -> {
                        }
                    }
                }

                actions = if (catchupSeek) {
                    PlaybackStateCompat.ACTION_PLAY_FROM_URI or PlaybackStateCompat.ACTION_PLAY_PAUSE or
                            PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_STOP
                } else {
                    PlaybackStateCompat.ACTION_PLAY_FROM_URI or PlaybackStateCompat.ACTION_STOP
                }

                // if we have a timeshift configuration allocated, the session also supports seeking
                if (isTimeshiftAvailable()) {
                    // Seek depends on adaptive bitrate and a seekable session, independent of the
                    // pause rules above.
                    actions = actions or PlaybackStateCompat.ACTION_SEEK_TO
                }
            }
        }

        EventLogger.getInstance().logVerbose(TAG, "$session set media session playback state to ${this.state} time ${playbackSessionTime}ms")

        // playback state extras bundle
        val extras = Bundle()
        extras.putLong("ERRORCODE", errorCode)
        extras.putLong("INITIAL_POSITION_SECS", session.seekTime)
        // Any state other than stopped or playing counts as loading for clients.
        extras.putBoolean("LOADING", this.state != State.STOPPED && this.state != State.PLAYING)
        if (diagnosticCode != null) {
            extras.putString("DIAGNOSTIC_CODE", diagnosticCode)
        }
        // The buffering cause is attached only for buffering states and only when a player exists.
        if (state == PlaybackStateCompat.STATE_BUFFERING) {
            val player = session.player
            if (player != null) {
                extras.putSerializable("BUFFERING_CAUSE", player.bufferingCause)
            }
        }

        val playbackState = PlaybackStateCompat.Builder()
                .setState(state, playbackSessionTime, 1f, SystemClock.elapsedRealtime())
                .setActions(actions)
                .setErrorMessage(errorCode.toInt(), errorMessage)
                .setExtras(extras)
                .build()

        EventLogger.getInstance().logVerbose(TAG, "setting playback state $playbackState")
        session.mediaSession.setPlaybackState(playbackState)

        // the media session is active unless playback has no state, is stopped or has failed
        val active = state != PlaybackStateCompat.STATE_NONE
                && state != PlaybackStateCompat.STATE_STOPPED
                && state != PlaybackStateCompat.STATE_ERROR
        // Active is recomputed on every publish, so an error or stop deactivates the session.
        session.mediaSession.setActive(active)

        return playbackSessionTime
    }

    fun handleError(code: Long, message: String?, diagnosticCode: String?, isReportable: Boolean) {

        val errMsg = "error occurred during media playback: code " + java.lang.Long.toString(code, 16) + " message = \"" + message + "\""
        EventLogger.getInstance().logError(TAG, errMsg)

        if (isReportable) {
            Crashlytics.logException(Exception(errMsg))
        }

        // The error is published before the state changes, so the STOPPED publish is skipped and
        // the error state stays visible.
        setPlaybackState(PlaybackStateCompat.STATE_ERROR, code, message, diagnosticCode)
        updateState(State.STOPPED, false)
    }

    /** A playback failure given as a throwable: [handleException]. */
    fun handleError(ex: Throwable) = handleException(ex)

    fun handleException(ex: Throwable) {
        Crashlytics.logException(ex)

        val message = MediaUtils.getPlaybackErrorMessage(session.context.get(), ex)
        val errorCode = if (ex is PlaybackException) {
            // A specific error code takes precedence over the playback error type; other
            // throwables report 0.
            if (ex.errorCode != null) ex.errorCode!!.toLong() else ex.playbackErrorType.toLong()
        } else 0L
        handleError(errorCode, message,
                (if (ex is PlaybackException) ex.diagnosticCode else null),
                false)
    }

    /**
     * alias for updateState(State, true)
     *
     * @param state new state to apply
     */
    fun setState(state: State) {
        updateState(state, true)
    }

    /**
     * Checks and updates the current state for the play view
     */
    fun updateState(state: State, notify: Boolean = true) {
        // State changes must run on the main thread; callers elsewhere get an AssertionError.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw AssertionError("May only set state from main thread")
        }

        // Setting the same state again does nothing, which avoids duplicate publishes.
        if (this.state != state) {
            EventLogger.getInstance().logVerbose(TAG, "set state " + this.state + " -> " + state + ", current player " + session.player)
            this.state = state
            applyState(notify)
        }
    }

    /**
     * Applies the current state and optionally publishes it to the media session
     */
    private fun applyState(notify: Boolean) {
        if (this.state == State.PLAYING) {
            if (notify) setPlaybackState(PlaybackStateCompat.STATE_PLAYING)
        } else {
            // Leaving PLAYING always clears the seek time to -1, including on the initial STOPPED.
            session.seekTime = -1
            if (notify) setPlaybackState(PlaybackStateCompat.STATE_STOPPED)
        }
    }

    companion object {

        private const val TAG = "SessionStateManager"
    }
}
