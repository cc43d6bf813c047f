package app.playback2

import media.tracks.AudioCapabilities
import policy.MediaPolicy

open class PlaybackSettings {
    /** Enabled flag. Defaults to `false`. */
    var enabled = false

    /** The media policy. Defaults to a new [MediaPolicy]. */
    var policy: MediaPolicy = MediaPolicy()

    /** The audio capabilities, or `null` if none. */
    var audioCapabilities: AudioCapabilities? = null

    /** The preferred decoder name. Defaults to `OMX.google.h264.decoder`. */
    var decoderName: String? = "OMX.google.h264.decoder"

    /** An optional listener, or `null` if none. */
    var listener: PlaybackListener? = null
}
