/*
 * These extension functions and properties give other classes short, role-based names for members
 * of playback, alert and info-module types. Each one only forwards to a single existing member.
 * They keep no state and run on whatever thread calls them.
 */
package app.callbacks

import alert.AlertManager
import com.symerex.client.connect.core.util.ContentUtils

// ListenerAdapter names these members by their roles.

/** Closes the network alert on screen (the airplane-mode dialog's buttons end with it). */
fun ContentUtils.dismissNetworkDialog() = AlertManager.dismissCurrent()

/** The playback failed to load: the fragment shows the failure (ListenerAdapter kind 4). */
fun com.symerex.client.connect.mobile.playback.MobilePlaybackFragment.onLoadFailed() = onPlaybackFailed()

/** The event time of the player's current media period (DispatchRunnable kind 3, the release). */
fun androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector.currentEventTime() =
    generateCurrentPlayerMediaPeriodEventTime()

/** The clicked card of the inline info (ListenerAdapter kind 7 makes it clickable again). */
val com.symerex.client.connect.tv.modules.InlineInfoModule.rootView get() = anchorView

/** The playback controls (their progress bar) of the fragment (DispatchRunnable kind 23). */
val com.symerex.client.connect.mobile.playback.MobilePlaybackFragment.progressView get() = controlsView!!
/**
 * Passes position, duration and buffered position to updateProgress unchanged and in the same
 * order.
 */
fun com.symerex.client.connect.mobile.playback.MobilePlaybackControlsView.update(
    position: Long, duration: Long, bufferedPosition: Long
) = updateProgress(position, duration, bufferedPosition)
