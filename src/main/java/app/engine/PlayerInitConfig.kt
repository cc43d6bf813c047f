/*
 * Extends PlaybackSettings with the client, the HTTP client and the decoder switches a playback
 * instance is built with.
 */
package app.engine

import app.playback2.ClientParams
import app.playback2.PlaybackListener
import app.playback2.PlaybackSettings
import okhttp3.OkHttpClient

/**
 * The settings a playback instance is created with: the client it plays for, the HTTP client its
 * requests go through, the decoders it may use, and (from [PlaybackSettings]) the media policy and
 * the preferred audio track.
 */
class PlayerInitConfig(
    val clientParams: ClientParams,
    networkListener: PlaybackListener?,
    val httpClient: OkHttpClient?,
) : PlaybackSettings() {
    var hardwareDecoder = false
    var secureDecoderDisabled = false
    var hasAudio = true

    /**
     * The network listener is stored in the inherited listener field during construction.
     */
    init {
        listener = networkListener
    }

    /**
     * Alias of the inherited decoderName; reads and writes go straight to it.
     */
    var softwareVideoDecoder: String?
        get() = decoderName
        set(value) { decoderName = value }

    var mediaPolicy
        get() = policy
        set(value) { policy = value }
}
