package app.callbacks

import alert.AlertManager
import com.symerex.client.connect.core.util.ContentUtils

// ListenerAdapter names these members by their roles.

/** Closes the network alert on screen (the airplane-mode dialog's buttons end with it). */
fun ContentUtils.dismissNetworkDialog() = AlertManager.dismissCurrent()

/** The playback failed to load: the fragment shows the failure (ListenerAdapter kind 4). */
fun com.symerex.client.connect.mobile.playback.MobilePlaybackFragment.onLoadFailed() = onPlaybackFailed()
