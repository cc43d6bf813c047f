/*
 * Gives the live-program watch short names for values on the playback session, its callback and
 * its model, most of them one-line aliases with no logic of their own. LivePositionMapper moves a
 * position in one program onto another program's timeline and tests for the live edge. playNext
 * finds the program after the ended one on its channel, switches to it live or from its start, and
 * runs a callback once playback starts through a one-shot listener.
 */
package com.symerex.client.connect.core.lifecycle

import android.content.Context
import android.support.v4.media.session.MediaControllerCompat
import app.imageload.PlaybackSessionCallback
import app.imageload.TimeshiftTracker
import app.playback.MediaUtils
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.util.TimeUtils
import functions.Action
import mediaplayback.PlaybackClock
import mediasession.PlaybackSession

// The names LifecycleTaskRunner's live-program watch (kind 2: live auto-resume and the end of a
// program) reads on the session callback, the media session and its model.

/** The session's media controller, whose playback state carries the position in the program. */
internal val PlaybackSessionCallback.mediaController: MediaControllerCompat get() = controller

/** A paused live stream may resume on its own; off once the screen stops or a playback result came. */
internal val PlaybackSessionCallback.autoResumeEnabled: Boolean get() = enabled

/** The current program ended and the move to the next one is pending (cleared by its check). */
internal var PlaybackSessionCallback.programEnded: Boolean
    get() = pendingUpdate
    set(value) {
        // Writes straight through to the callback's pendingUpdate, so the check that clears it
        // sees the same flag.
        pendingUpdate = value
    }

/** The program that ended, which the next program's check compares the session's program with. */
internal var PlaybackSessionCallback.endedProgram: ProgramData?
    get() = currentProgram
    set(value) {
        // Writes straight through to the callback's currentProgram.
        currentProgram = value
    }

/**
 * The callback's appContext, passed on as playNext's host.
 */
internal val PlaybackSessionCallback.host: Context get() = appContext

/** The session's program ended: its listeners hear of the program update. */
internal fun PlaybackSession.SessionListener.onProgramEnded() = onProgramUpdated()

/** Maps a live session's media session position (ms into its program) and tells if it plays at the live edge. */
internal class LivePositionMapper(private val session: PlaybackSession) {
    /** [position] ms into the session's program ([program] / [channel] null), moved by [offset] ms. */
    fun mapPosition(position: Long, offset: Long, program: ProgramData?, channel: EpgChannel?): Long {
        val current = session.session?.getProgramData()
        // Start times are scaled by 1000 to ms. Example: position 120000, offset 5000, session
        // program start 1000, given program start 400 gives 125000 + 600000 = 725000; if either
        // program is null the result is 125000.
        return if (program != null && current != null) position + offset + (current.start_time - program.start_time) * 1000L
        else position + offset
    }

    /** The playback clock is at the live edge: no further behind the wall clock than a live stream lags. */
    fun isLive(): Boolean = TimeUtils.now() - PlaybackClock.getCurrentTimestamp(session) <= LIVE_LAG_SECS

    // Example: a clock 25 behind now is live and 40 behind is not; exactly 30 still counts, since
    // the test is <=.
    companion object {
        /** How far behind the wall clock a live stream plays (MediaUtils' live start fallback). */
        const val LIVE_LAG_SECS = 30L
    }
}

/**
 * A new mapper on each read; it holds only the session, so nothing is kept between reads.
 */
internal val PlaybackSession.positionMapper: LivePositionMapper get() = LivePositionMapper(this)

/** What the session plays: its loaded playback model. */
internal val PlaybackSession.currentMedia: playback.PlaybackSession? get() = session

internal fun playback.PlaybackSession.currentProgram(): ProgramData? = getProgramData()

/** The live channel the content plays on. */
internal val ContentData.channel: EpgChannel? get() = epgChannel

/** A channel can restart (time-shift) a program while its time-shift window is open. */
internal val EpgChannel.restartEnabled: Boolean get() = timeshiftEnabled
/**
 * The channel's timeshiftDuration as it is, with no unit conversion.
 */
internal val EpgChannel.restartWindow: Long get() = timeshiftDuration

/** The session's time-shift clock. */
internal val PlaybackSession.timeSource: TimeshiftTracker get() = sessionCallbacks

/** The live edge the player reports for the session (epoch seconds). */
@Suppress("UNUSED_PARAMETER")
internal fun TimeshiftTracker.liveEdgeTime(channel: EpgChannel?): Long = MediaUtils.getLiveStartPosition(session)

/** The channel's airing at the playback clock. */
internal val PlaybackSession.programItem: ProgramData? get() = programTracker.program

/**
 * Raw end_time, in the same unit as start_time, which mapPosition scales to ms.
 */
internal fun ProgramData.endTime(): Long = end_time

/** The session answers for its blackout itself. */
internal val PlaybackSession.blackoutHandler: PlaybackSession get() = this
/**
 * Read from the session itself, since blackoutHandler is the session.
 */
internal val PlaybackSession.isBlackedOut: Boolean get() = isBlackoutActive

internal val PlaybackSession.playbackMode: MediaSessionType get() = sessionType

/**
 * Plays the program that follows the session's ended one on its channel: at the live edge when
 * [playLive], else from the next program's start (the channel can restart it). [callback] runs
 * once the next program starts playing. [host] and [mode] are the session's own context and type.
 */
@Suppress("UNUSED_PARAMETER")
internal fun PlaybackSession.playNext(host: Context, mode: MediaSessionType, playLive: Boolean, callback: Action) {
    // With no model or no program data this returns at once: nothing plays and the callback never
    // runs.
    val ended = session?.getProgramData() ?: return
    // Asks the EPG database for the program on the ended one's channel, starting from the ended
    // program's end time.
    val next = AppManager.sessionHelper.epgService.database.getProgramsByChannelId(ended.channel_id, ended.end_time, false)
    // A missing next program is only logged; playback stays as it is and the callback never runs.
    if (next == null) {
        EventLogger.getInstance().logDebug("q", "no program after {} on channel {}", ended.id, ended.channel_id)
        return
    }
    // The listener is added before the switch so a start reported during switchToLive is not
    // missed.
    addListener(NextProgramStartListener(this, callback))
    // Example: next starts at 1000 and now is 1120: with playLive it starts at 1120, the live
    // edge, otherwise at 1000, 120 behind it.
    switchToLive(next, if (playLive) TimeUtils.now() else next.start_time)
}

/** Runs the next program's callback once, when its playback starts. */
internal class NextProgramStartListener(private val playbackSession: PlaybackSession, private val callback: Action) :
    PlaybackSession.SessionListener by NoOpSessionListener {
    override fun onPlaybackStarted() {
        // Removes itself before the callback, so the callback runs once even if the session starts
        // again later.
        playbackSession.removeListener(this)
        callback.call()
    }
}

/**
 * Ignores every event; NextProgramStartListener delegates to it for every event but
 * onPlaybackStarted.
 */
private object NoOpSessionListener : PlaybackSession.SessionListener {
    override fun onStateChanged(state: app.media.stats.MediaSessionStats) = Unit
    override fun onMetadataChanged(adBreak: ads.AdBreak, stats: app.media.stats.MediaSessionStats) = Unit
    override fun onProgramChanged(adBreak: com.symerex.client.connect.core.epg.EpgChannel, listener: MediaSessionType, svodEventNotHandled: Boolean) = Unit
    override fun onSessionEnded() = Unit
    override fun onPlaybackStarted() = Unit
    override fun onPlaybackStopped() = Unit
    override fun onPlaybackPaused() = Unit
    override fun onPositionChanged(position: Long) = Unit
    override fun onDataReceived(cues: ByteArray) = Unit
    override fun onTracksChanged(video: List<media.tracks.AudioCapabilities>, audio: media.tracks.AudioCapabilities) = Unit
    override fun onBufferingStarted() = Unit
    override fun onBufferProgress(size: Long, bufferEstimate: Long) = Unit
    override fun onError() = Unit
}
