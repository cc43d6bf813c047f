/*
 * Turns media-session transport commands and custom commands into actions on the current
 * PlaybackSession and its player. Play, pause, stop and seek first read the ordinal of the session
 * state machine's state, and they ignore commands in states they do not handle. Pause and resume
 * are posted as tasks on the player's handler. Live seeks become absolute timestamps and go
 * through seekToTimestamp. That method clamps the target to the live point, may restart playback
 * from a catchup stream, and otherwise ends in seekToPosition. An optional PlaybackBlocker can
 * stop resumes and catchup switches.
 */
package app.imageload

import mediasession.PlaybackSession
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import android.util.TimingLogger
import media.tracks.AudioCapabilities
import app.config.AppConfig
import app.helpers.AudioCapabilitiesHolder
import app.playback.CaptionOptions
import app.playback.MediaUtils
import app.player.PausePlaybackTask
import app.player.ResumePlaybackTask
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreServices
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.media.constants.MediaConstants.MEDIA_TYPE
import com.symerex.client.connect.core.media.params.PlaybackConfiguration
import com.symerex.client.connect.core.media.session.State
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.mediaengine.MobiAudioTrackType
import com.symerex.client.mediaengine.PlayerState
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import com.symerex.client.util.TimeUtils

/**
 * Tag for every logDebug call in this class; the mute log in onCustomAction uses its own tag.
 */
private const val MEDIA_SESSION_ID = "MediaSession"

/**
 * Handle remote media transport actions
 *
 */
class MediaSessionCallback(private val session: PlaybackSession, private val callback: PlaybackBlocker?) : MediaSessionCompat.Callback() {
    /**
     * Built in init from the same session; onCustomAction works on commands.session rather than on
     * the constructor's session field.
     */
    private val commands: MediaCustomActions
    /**
     * Unknown action strings fall through the when and are ignored. Every handled action
     * dereferences extras with !!, so a null bundle throws NullPointerException for these actions.
     */
    override fun onCustomAction(action: String, extras: Bundle?) {
        val actionSession = commands.session
        when (action) {
            "muteCustomAction" -> {
                // A missing muteState key reads as false, which unmutes. The volume is set only
                // when both the player and its mediaPlayer exist; otherwise the command is dropped
                // and nothing is stored.
                val muted = extras!!.getBoolean("muteState", false)
                val player = actionSession.player
                if (player != null) {
                    EventLogger.getInstance().logInfo("h", "mute({})", muted)
                    val mediaPlayer = player.mediaPlayer
                    if (mediaPlayer != null) {
                        if (muted) {
                            mediaPlayer.setVolume(0.0f)
                        } else {
                            mediaPlayer.setVolume(1.0f)
                        }
                    }
                }
            }
            "ccCustomAction" -> {
                val enabled = extras!!.getBoolean("ccState")
                // The caption flag is global in CaptionOptions, so it is stored and emitted to
                // captionEnabledChanges even when no player exists; only the refresh on the player
                // needs one.
                CaptionOptions.captionsEnabled = enabled
                CaptionOptions.captionEnabledChanges.onNext(enabled)
                actionSession.player?.updateCcSettings()
            }
            "autoResumeCustomAction" -> {
                // A missing autoResumeState key defaults to true, which turns auto-resume on.
                val enabled = extras!!.getBoolean("autoResumeState", true)
                actionSession.playbackOptions.autoResumeEnabled = enabled
            }
            "setAudioTrackCustomAction" -> {
                // The int is an index into MobiAudioTrackType.values(). An absent key gives 0 and
                // so the first constant, and an index outside the enum throws
                // ArrayIndexOutOfBoundsException.
                val type = MobiAudioTrackType.values()[extras!!.getInt("audioTrackTypePreference")]
                val language = extras.getString("audioTrackLanguagePreference")
                val player = actionSession.player
                if (player != null) {
                    val preference = AudioCapabilities(language, type)
                    // The preference is saved to AudioCapabilitiesHolder only when a player
                    // exists, and it reaches the engine only when that player also has a
                    // mediaPlayer.
                    AudioCapabilitiesHolder.current = preference
                    val mediaPlayer = player.mediaPlayer
                    if (mediaPlayer != null) {
                        mediaPlayer.setAudioPreference(preference)
                    }
                }
            }
        }
    }

    /**
     * The event is always consumed without calling super, so MediaSessionCompat never turns media
     * key intents into onPlay, onPause or the other callbacks below.
     */
    override fun onMediaButtonEvent(mediaButtonEvent: Intent?): Boolean {
        // returning true consumes the media button event
        return true
    }

    override fun onPause() {
        EventLogger.getInstance().logDebug(MEDIA_SESSION_ID, "got command: PAUSE in state: {}",
                session.stateMachine.state)
        // Pause acts only when the state ordinal is 4; in any other state the command is logged
        // and dropped. The pause itself runs on the player's handler, not on the calling thread.
        when (session.stateMachine.state.ordinal) {
            4 -> {
                val playerRef = session.player
                val handler = playerRef.handler
                handler.post(PausePlaybackTask(playerRef, 0))
            }
        }
    }

    override fun onPlay() {
        // Resume applies only in state ordinal 4 and only to a paused player; a play command on a
        // running player returns at once.
        when (session.stateMachine.state.ordinal) {
            4 -> {
                if (!session.player.isPaused) {
                    return
                }
                when (session.session.mediaType) {
                    MEDIA_TYPE.LIVE -> {
                        // A live resume is done as a seek to the current media time. That way
                        // seekToTimestamp applies the live-point clamp and the window check, and
                        // it may restart on a catchup stream, before the state is marked PLAY.
                        seekToTimestamp(session.player.getMediaTime2())
                        session.playerState = PlayerState.PLAY
                    }
                    MEDIA_TYPE.RECORDING, MEDIA_TYPE.VOD -> {
                        // A blocker whose isBlocked is true suppresses resume for recordings and
                        // VOD; a null callback never blocks.
                        if (callback != null && callback.isBlocked) {
                            return
                        }
                        val playerRef = session.player
                        val handler = playerRef.handler
                        handler.post(ResumePlaybackTask(playerRef, 0))
                    }
                    else -> return
                }
            }
        }
    }

    /**
     * Extras are ignored. Each call creates a new PlaybackConfiguration whose TimingLogger is
     * labelled for remote uri starts.
     */
    override fun onPlayFromUri(uri: Uri, extras: Bundle?) {
        val configuration = PlaybackConfiguration()
        configuration.timingLogger = TimingLogger("PlaybackStartTime", "remote uri playback invoke")
        session.authorizeAndStartPlayback(uri, configuration)
    }

    override fun onSeekTo(offset: Long) {
        // The direction is counted against the controller's last reported position: a strictly
        // larger offset counts as forward, and an equal or smaller one counts as rewind.
        if (offset - session.mediaController.playbackState.position > 0) {
            EventLogger.getInstance().mediaStats.updateCount("forward")
        } else {
            EventLogger.getInstance().mediaStats.updateCount("rewind")
        }
        EventLogger.getInstance().logDebug(MEDIA_SESSION_ID, "got command: SEEK to offset {} in state: {}", offset, session.stateMachine.state)
        when (session.stateMachine.state.ordinal) {
            // In ordinals 1 to 3 the player is not sought; the offset is narrowed to Int and
            // stored on pendingStart in whole seconds, so 90_500 becomes 90.
            1, 2, 3 -> session.pendingStart.seekPositionSeconds = offset.toInt() / 1000
            4 -> {
                if (session.session.mediaType == MEDIA_TYPE.LIVE && session.session.programContent != null) {
                    // The program's start_time plus offset/1000 gives the absolute target. For
                    // example, start_time 1_000_000 and offset 60_000 give 1_000_060, which is
                    // handed to seekToTimestamp.
                    val liveTimestampMillis = session.session.programContent.program.start_time + offset / 1000
                    EventLogger.getInstance().logDebug(MEDIA_SESSION_ID, "LIVE seeking to absolute timetamp {}", liveTimestampMillis)
                    seekToTimestamp(liveTimestampMillis)
                    return
                }
                if (session.session.mediaType == MEDIA_TYPE.RECORDING && session.session.content.isLive() && session.session.catchupPlayback) {
                    // For a catchup recording of live content the default is to switch to live.
                    // Playback stays in the recording only when both the offset and the derived
                    // timestamp are earlier than now minus recording_delay_sec.
                    var zapToLiveNeeded = true
                    if (offset <= TimeUtils.now() - CoreServices.getClientConfig().getLong("recording_delay_sec")) {
                        val liveTimestampMillis = session.session.programContent.program.start_time + offset / 1000
                        if (liveTimestampMillis < TimeUtils.now() - CoreServices.getClientConfig().getLong("recording_delay_sec")) {
                            // still behind the recording delay, keep seeking inside the recording
                            zapToLiveNeeded = false
                        }
                    }
                    if (zapToLiveNeeded) {
                        val liveTimestampMillis = session.session.programContent.program.start_time + offset / 1000
                        // switchToLive receives the recording from getRecording2 and the same
                        // derived timestamp, and the seek ends here.
                        session.switchToLive(session.session.getRecording2(), liveTimestampMillis)
                        EventLogger.getInstance().logDebug(MEDIA_SESSION_ID, "ONGOING RECORDING seeking to live timestamp {}", liveTimestampMillis)
                        return
                    }
                }
                if (session.session.mediaType == MEDIA_TYPE.RECORDING) {
                    val recording: Recording = session.session.getRecording()
                    // Recordings map the offset onto absolute time from the start of the
                    // recording's own time span, not from the program's start_time.
                    val recordingTimeSpan: RecordingUtils.TimeSpan = RecordingUtils.getRecordingTimeSpan(recording)
                    val liveTimestampMillis = offset / 1000 + recordingTimeSpan.startTime
                    EventLogger.getInstance().logDebug(MEDIA_SESSION_ID, "RECORDING seeking to absolute timestamp {}", liveTimestampMillis)
                    session.player.seek2(liveTimestampMillis)
                } else if (session.session.mediaType == MEDIA_TYPE.VOD) {
                    EventLogger.getInstance().logDebug(MEDIA_SESSION_ID, "VOD seeking to relative offset {}", offset)
                    // VOD seeks stay relative: an offset of 90_500 seeks the player to 90.
                    session.player.seek2(offset / 1000)
                }
            }
        }
    }

    override fun onStop() {
        EventLogger.getInstance().logDebug(MEDIA_SESSION_ID, "got command: STOP in state: {}", session.stateMachine.state)
        // Only ordinals 1 to 4 are handled. Ordinals 1 and 3 change the state machine directly,
        // while 2 and 4 go through the session's playback observable for the current player; other
        // states ignore stop.
        when (session.stateMachine.state.ordinal) {
            1 -> session.stateMachine.updateState(State.STOPPED, true)
            2, 4 -> {
                if (session.player != null) {
                    val playbackObservable = session.getPlaybackObservable(session.player)
                    // Subscribing with no arguments starts the observable, but its result is not
                    // handled here.
                    playbackObservable.subscribe()
                }
            }
            3 -> session.stateMachine.updateState(State.PLAYING, false)
        }
    }

    fun seekToTimestamp(position: Long) {
        var position = position
        // The live start is both the upper clamp for the request and the fallback target when an
        // earlier position can be neither buffered nor served by catchup.
        val liveStartTimestamp: Long = MediaUtils.getLiveStartPosition(session)

        if (position >= liveStartTimestamp) {
            // a seek past the live point goes to the live point instead
            EventLogger.getInstance().logDebug(MEDIA_SESSION_ID, "tried to seek past the live point, jumping to live")
            // For example, with a live start of 10_000, a request for 12_000 or for 10_000 both
            // become 10_000.
            position = liveStartTimestamp
        }
        val channel = session.session.content.channel
        val callbacks: ImageLoadCallbacks = session.sessionCallbacks
        // -1 means no logical start. It is replaced by sessionCallbacks.startTime only when the
        // content channel equals sessionCallbacks.channel.
        var logicalStartTime: Long = -1
        if (channel != null) {
            if (channel == callbacks.channel) {
                logicalStartTime = callbacks.startTime
            }
        }
        // The floor is the larger of the logical start and the channel's timeshift start. For
        // example, a timeshift start of 5_000 with no matching channel gives 5_000, so 4_000
        // enters this branch and 6_000 goes straight to seekToPosition.
        if (position < Math.max(logicalStartTime, callbacks.getTimeshiftStart(channel))) {
            // Buffered needs the content, its recording and its channel to be present, the
            // recording to have neither start-over nor catchup, and a timeshift duration above 0.
            // In that case the early position is passed unchanged to seekToPosition below.
            val buffered = (session.session.content != null
                    && session.session.getRecording2() != null
                    && session.session.content.channel != null
                    && !session.session.getRecording2().is_startover_enabled && !session.session.getRecording2().is_catchup_enabled
                    && session.session.content.channel.timeshiftEnabled
                    && session.session.content.channel.timeshiftDuration > 0)
            if (!buffered) {
                // By operator precedence this reads as (program content present and not ended) or
                // (live media whose program has is_catchup_enabled). The first half holds for any
                // media type.
                val catchupEnabled: Boolean = (session.session.programContent
                        != null
                        && !session.session.programContent.hasEnded()
                        || session.session.mediaType == MEDIA_TYPE.LIVE
                        && session.session.programContent != null
                        && session.session.programContent.program != null
                        && session.session.programContent.program.is_catchup_enabled)
                if (catchupEnabled) {
                    if (callback != null && callback.isBlocked) {
                        return
                    }
                    val program: ProgramData = session.session.programContent.program
                    EventLogger.getInstance().logDebug(MEDIA_SESSION_ID,
                            "Switch to catchup: seek to absolute timestamp {} (current time is {})", position, TimeUtils.now())
                    // The catchup URL carries the target relative to the program start. For
                    // example, position 1_000_300 with start_time 1_000_000 gives 300, and
                    // playback restarts through authorization with the current session
                    // configuration.
                    val streamUrl: String = AppConfig.buildPlaybackUrl(null, program.id, position - program.start_time, true)
                    val uri = Uri.parse(streamUrl)
                    val mediaPlayer = session.player.mediaPlayer
                    // The engine state is copied to the session before the restart; without a
                    // mediaPlayer it is recorded as CLOSED.
                    session.playerState = mediaPlayer?.playerState ?: PlayerState.CLOSED
                    session.authorizeAndStartPlayback(uri, session.configuration)
                    return
                }
                // With neither buffer nor catchup, the early position is replaced by the live
                // start.
                seekToPosition(liveStartTimestamp)
                return
            }
        }
        seekToPosition(position)
    }

    // Checks if we're at the current position. If not, seek, and resume
    // playback if it was paused.
    fun seekToPosition(position: Long) {
        EventLogger.getInstance().logDebug(MEDIA_SESSION_ID,
                "current media time {}, requested time {}", session.player.getMediaTime2(), position)
        // The seek is skipped when the requested position already equals the current media time,
        // but a paused player is resumed in both cases.
        if (position != session.player.getMediaTime2()) {
            EventLogger.getInstance().logDebug(MEDIA_SESSION_ID, "seeking to position {}", position)
            session.player.seek2(position)
        }
        if (session.player.isPaused) {
            EventLogger.getInstance().logDebug(MEDIA_SESSION_ID, "resuming playback on live player directly")
            val playerRef = session.player
            val handler = playerRef.handler
            handler.post(ResumePlaybackTask(playerRef, 0))
        }
        // The channel id comes from program content first and then from recording content. With
        // neither it stays null and is still passed to getChannel; the status sink is updated only
        // when a channel comes back.
        var channelId: String? = null
        if (session.session.programContent != null) {
            channelId = session.session.programContent.channelId
        } else if (session.session.recordingContent != null) {
            channelId = session.session.recordingContent.channelId
        }
        val channel = AppManager.sessionHelper.epgService.getChannel(channelId)
        if (channel != null) {
            session.statusSink.updateChannel(channel)
        }
    }

    /**
     * Assigns the val that has no initializer, so commands is set before any callback can read it.
     */
    init {
        commands = MediaCustomActions(session)
    }
}
