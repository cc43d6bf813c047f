/*
 * Declares the callbacks a playback instance makes to its owner; DrmPlayer calls the buffering,
 * playing, pause, end, session, error and onDestroy methods.
 */
package app.engine

import ads.AdBreak
import com.symerex.client.mediaengine.MediaException
import com.symerex.client.mediaengine.PlayerBufferingCause
import functional.Callback0
import media.tracks.AudioCapabilities

/**
 * What the media engine tells its owner about one playback instance, on the player's thread:
 * state changes, progress, streams, tracks and errors. It also asks the owner for the access
 * token the stream requests carry and for the owner's idea of the media time.
 */
interface PlayerEventListener {
    fun onEndOfMedia()

    fun onBufferingEnd()

    /**
     * cause tells the buffering of a fresh session (NEW_SESSION) apart from buffering that a seek
     * started (SEEK).
     */
    fun onBufferingStart(cause: PlayerBufferingCause)

    /** [progress] is the position in milliseconds. */
    fun onProgress(progress: Long)

    fun onPaused()

    fun onMediaStats(result: AdBreak)

    fun onSessionsAcquired(mediaUrl: String?)

    fun onStreamError(streamUrl: String?, streamUid: String?, errorCode: Long)

    fun onTextTrackAvailable(subtitleTrack: String?)

    fun onAudioTracksAvailable(audioTracks: ArrayList<AudioCapabilities>, selectedAudioTrack: AudioCapabilities)

    /**
     * DrmPlayer calls this only when playback leaves a pause, and always just before onPlaying.
     */
    fun onResumed()

    fun onPlaying()

    fun onId3(streamUrl: String?, id3Tag: ByteArray)

    fun getAccessToken(): String?

    fun onBehindLiveWindow()

    /** The instance has stopped and let its resources go. */
    fun onDestroy()

    fun getMediaTimeSupplier(): Callback0<Long>

    /**
     * Called once the instance has entered its error state; DrmPlayer wraps the media3 error code
     * and message.
     */
    fun onError(e: MediaException)
}
