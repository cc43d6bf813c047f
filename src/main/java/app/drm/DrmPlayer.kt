/*
 * Wraps one media3 ExoPlayer built on the main looper, so its callbacks arrive on the main thread,
 * and turns its states into PlayerEventListener calls. open must come first and only once; seekTo,
 * pause and resume throw while closed, and stop detaches, releases and reports onDestroy. The
 * state field is compared with the player's own state so that each start and each pause is
 * reported once.
 */
package app.drm

import android.app.Activity
import android.os.Looper
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.drm.DrmSessionManager
import app.engine.PlaybackInstance
import app.engine.PlayerEventListener
import app.engine.PlayerInitConfig
import app.playback2.CaptionStyleSettings
import app.playback3.LivePlayback
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.mediaengine.MediaException
import com.symerex.client.mediaengine.PlayerBufferingCause
import com.symerex.client.mediaengine.PlayerState
import com.symerex.client.util.TimeUtils
import media.tracks.AudioCapabilities

/**
 * The media engine's playback instance, over the media3 player: it opens a URL, reports the
 * player's states to [listener] (buffering, playing, paused, ended, errors) and answers position
 * queries. Protected streams need the DRM session manager; none is set up here, so only clear
 * streams play. A live stream's timeline is the time of day (as a stream's program date-time): its
 * positions are ms since the epoch, a start at 0 is its live edge, and the live edge is now (in
 * seconds, as the live player compares it with program times).
 */
class DrmPlayer(
    activity: Activity,
    val config: PlayerInitConfig,
    val listener: PlayerEventListener,
) : PlaybackInstance {
    private val player: ExoPlayer = ExoPlayer.Builder(activity.applicationContext).setLooper(Looper.getMainLooper()).build()
    private var state = PlayerState.CLOSED
    private var bufferingCause = PlayerBufferingCause.NEW_SESSION
    private var accessToken: String? = null
    private var audioPreference: AudioCapabilities? = config.audioCapabilities
    private var captions: CaptionStyleSettings? = null
    /**
     * Live playback is chosen by the listener's type, not by the stream.
     */
    private val live = listener is LivePlayback

    /** The SKU being played, for the logs. */
    var skuId: String? = null

    /** The DRM sessions of protected streams. */
    @JvmField
    var drmSessionManager: DrmSessionManager = DrmSessionManager.DRM_UNSUPPORTED

    private val events = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_BUFFERING -> {
                    state = PlayerState.BUFFERING
                    listener.onBufferingStart(bufferingCause)
                }
                Player.STATE_READY -> {
                    listener.onBufferingEnd()
                    // Playback that is already running when buffering ends is reported here; the
                    // PLAY check in onPlayingChanged keeps this and the isPlaying callback from
                    // reporting it twice.
                    if (player.isPlaying) onPlayingChanged(true)
                }
                Player.STATE_ENDED -> {
                    state = PlayerState.STOPPED
                    listener.onEndOfMedia()
                }
            }
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) = onPlayingChanged(isPlaying)

        override fun onPlayerError(error: PlaybackException) {
            state = PlayerState.ERROR
            listener.onError(MediaException(error.errorCode.toLong(), error.message))
        }
    }

    private fun onPlayingChanged(isPlaying: Boolean) {
        // A start from PAUSED is a resume, giving onResumed then onPlaying; a start from OPENING
        // or BUFFERING gives only onPlaying.
        if (isPlaying && state != PlayerState.PLAY) {
            val resumed = state == PlayerState.PAUSED
            state = PlayerState.PLAY
            if (resumed) listener.onResumed()
            listener.onPlaying()
        } else if (!isPlaying && state == PlayerState.PLAY && player.playbackState == Player.STATE_READY) {
            state = PlayerState.PAUSED
            listener.onPaused()
        }
    }

    /** The last debug lines, for the session's debug info. */
    private val debugLines = java.util.ArrayDeque<String>()

    fun debugLog(message: String) {
        EventLogger.getInstance().logDebug("DrmPlayer", message)
        synchronized(debugLines) {
            // At 50 lines the oldest is dropped before the new one is added, so the copy holds at
            // most 50, oldest first.
            if (debugLines.size == 50) debugLines.removeFirst()
            debugLines.addLast(message)
        }
    }

    override fun getDebugLogs(): Array<String> = synchronized(debugLines) { debugLines.toTypedArray() }

    override fun open(url: String, config: PlayerInitConfig?, startPositionMs: Long) {
        // A second open without a stop in between is refused with code 400.
        if (state != PlayerState.CLOSED) throw MediaException(400L, "already opened")
        debugLog("open $url at $startPositionMs ms")
        state = PlayerState.OPENING
        // Buffering after a new open is reported as NEW_SESSION until a seek changes the cause.
        bufferingCause = PlayerBufferingCause.NEW_SESSION
        player.addListener(events)
        // A live start at 0 means the live edge, so it becomes the current wall-clock time in ms
        // on the live timeline; any other value is used as given.
        player.setMediaItem(MediaItem.fromUri(url), if (live && startPositionMs == 0L) TimeUtils.currentTimeMillis() else startPositionMs)
        player.prepare()
        player.play()
        listener.onSessionsAcquired(url)
    }

    override fun applySettings(preferredAudio: AudioCapabilities?) {
        if (preferredAudio != null) audioPreference = preferredAudio
    }

    override fun getPlayerState(): PlayerState = state

    override fun getPosition(): Long = player.currentPosition

    override fun getLivePosition(): Long = if (live) TimeUtils.now() else player.currentPosition

    /**
     * media3 reports an unknown duration as C.TIME_UNSET; it becomes -1 as PlaybackInstance
     * promises.
     */
    override fun getDuration(): Long = player.duration.let { if (it == C.TIME_UNSET) -1L else it }

    override fun seekTo(positionMs: Long) {
        checkOpen()
        // Set before seeking so the buffering the seek causes is reported with the SEEK cause.
        bufferingCause = PlayerBufferingCause.SEEK
        player.seekTo(positionMs)
    }

    override fun pause() {
        checkOpen()
        player.pause()
    }

    override fun resume() {
        checkOpen()
        player.play()
    }

    override fun stop() {
        // Stopping a closed instance does nothing, so stop may be called twice.
        if (state == PlayerState.CLOSED) return
        // The listener is removed first so stopping and releasing the player produce no further
        // callbacks; onDestroy is the last report.
        player.removeListener(events)
        player.stop()
        player.release()
        state = PlayerState.CLOSED
        listener.onDestroy()
    }

    override fun setVolume(volume: Float) {
        player.setVolume(volume)
    }

    override fun setAudioPreference(preference: AudioCapabilities?) {
        audioPreference = preference
    }

    override fun setAccessToken(token: String?) {
        accessToken = token
    }

    override fun enableClosedCaptions(options: CaptionStyleSettings?) {
        captions = options
    }

    override fun disableClosedCaptions() {
        captions = null
    }

    private fun checkOpen() {
        // Shared guard of seekTo, pause and resume: any state but CLOSED, even ERROR or STOPPED,
        // lets the call through.
        if (state == PlayerState.CLOSED) throw MediaException(400L, "not opened")
    }

    override fun toString(): String = "DrmPlayer(sku=$skuId, state=$state)"
}
