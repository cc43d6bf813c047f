/*
 * Keeps the audio track list offered to the user, and the current selection, in step with a
 * playback session, and passes a user's choice to the media session as a custom action. The
 * constructor seeds both values from the session's player and registers sessionCallback. After
 * that, onTracksChanged replaces them and notifies tracksListener, but only when something
 * differs. Every incoming list goes through filterAndSortTracks, so the stored list and the
 * comparison both use the filtered, sorted form. selectAudioTrack updates selectedTrack locally at
 * once, before the session reports any change.
 */
package app.audio

import android.os.Bundle
import android.support.v4.media.session.MediaControllerCompat
import ads.AdBreak
import mediasession.PlaybackSession
import media.tracks.AudioCapabilities
import com.symerex.client.mediaengine.MobiAudioTrackType
import app.media.stats.MediaSessionStats
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.media.constants.MediaSessionType

class AudioTrackController(val mediaController: MediaControllerCompat, val playbackSession: PlaybackSession?) {
    interface OnAudioTracksChangedListener {
        fun onAudioTracksChanged()
    }

    /**
     * Called only when the filtered list or the selection actually differs. It is not called for
     * the values set in the constructor.
     */
    var tracksListener: OnAudioTracksChangedListener? = null

    var audioTracks: List<AudioCapabilities> = emptyList()
    var selectedTrack: AudioCapabilities? = null

    /**
     * This is declared above the init block on purpose, because property initializers run in
     * source order. If it were moved below init, addListener would receive null.
     */
    val sessionCallback = object : PlaybackSession.SessionListener {
        override fun onMetadataChanged(adBreak: AdBreak, stats: MediaSessionStats) {}

        override fun onProgramChanged(channel: EpgChannel, sessionType: MediaSessionType, isLive: Boolean) {}

        override fun onPlaybackStarted() {}

        override fun onPlaybackStopped() {}

        override fun onPlaybackPaused() {}

        override fun onSessionEnded() {}

        override fun onPositionChanged(position: Long) {}

        override fun onStateChanged(state: MediaSessionStats) {}

        override fun onDataReceived(cues: ByteArray) {}

        override fun onTracksChanged(tracks: List<AudioCapabilities>, selectedTrack: AudioCapabilities) {
            // The comparison uses the filtered, sorted form because audioTracks is stored that
            // way. Comparing raw lists would report a change when only the order or unsupported
            // tracks differ.
            if (this@AudioTrackController.selectedTrack != selectedTrack || filterAndSortTracks(tracks) != audioTracks) {
                EventLogger.getInstance().logDebug("audio", "onAudioTracksUpdated()")
                audioTracks = filterAndSortTracks(tracks)
                this@AudioTrackController.selectedTrack = selectedTrack
                tracksListener?.onAudioTracksChanged()
            }
        }

        override fun onError() {}

        override fun onBufferProgress(size: Long, bufferEstimate: Long) {}

        override fun onBufferingStarted() {}
    }

    init {
        // If the session or its player is null, the list is empty, the selection is null and no
        // listener is registered, so this controller never updates.
        audioTracks = filterAndSortTracks(playbackSession?.player?.audioTracks)
        selectedTrack = playbackSession?.player?.selectedAudioTrack

        playbackSession?.addListener(sessionCallback)
    }

    /**
     * The session receives only the type's ordinal and the language, not the track itself. Its
     * handler must find the track from these two values.
     */
    fun selectAudioTrack(track: AudioCapabilities) {
        selectedTrack = track
        val bundle = Bundle().apply {
            putInt("audioTrackTypePreference", track.getType().ordinal)
            putString("audioTrackLanguagePreference", track.language)
        }

        mediaController.transportControls.sendCustomAction("setAudioTrackCustomAction", bundle)
    }

    companion object {
        /**
         * A phone or tablet plays the stereo tracks; the Dolby ones need a TV's audio output.
         */
        fun isSupported(type: MobiAudioTrackType): Boolean =
            type == MobiAudioTrackType.STEREO_LANGUAGE || type == MobiAudioTrackType.STEREO_DESCRIPTIVE

        /**
         * Filter out the tracks we don't support, unless running on a TV device.  Also sort by type and then language.
         */
        fun filterAndSortTracks(trackList: List<AudioCapabilities>?): List<AudioCapabilities> {
            // A null list gives an empty list rather than an error.
            if (trackList == null) return emptyList()

            val supportedTracks = ArrayList<AudioCapabilities>()
            for (track in trackList) {
                // On a TV device every track is kept. Elsewhere only the two stereo types pass.
                if (AppManager.isTvDevice || isSupported(track.getType())) {
                    supportedTracks.add(track)
                }
            }
            // distinct uses equals and keeps the first occurrence of each track.
            val tracks = supportedTracks.distinct()

            // This works because sortedWith is stable: the type sort, by descending ordinal, keeps
            // the language order within each type. For example, (fr,1),(en,0),(de,1) becomes
            // de1,en0,fr1 and then de1,fr1,en0.
            return tracks.sortedWith(AudioTrackLanguageComparator())
                .sortedWith(AudioTrackTypeComparator())
        }
    }
}
