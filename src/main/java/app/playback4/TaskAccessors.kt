package app.playback4

import app.talsara.TalsaRaController
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment

// PlaybackTask names these members by their roles.

/** Stops the fragment's running playback session before another one starts. */
fun MobilePlaybackFragment.releasePlayer() = stopPlaybackSession()

/** The host that places the fragment's player inline or full screen. */
var MobilePlaybackFragment.overlayController
    get() = host
    set(value) { host = value }

/** The scrub-preview factory of the controller. */
val TalsaRaController.previewCallback get() = talsaRaCallback
