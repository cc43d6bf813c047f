/*
 * The controller calls setPlaying whenever the session changes, and showControls and hideControls
 * around its hide timer.
 */
package com.symerex.client.connect.core.media.playback.ui

/**
 * The on-screen player controls a MediaPlaybackController drives.
 */
interface PlaybackControls {
    /** Shows play or pause for the player's state. */
    fun setPlaying(isPlaying: Boolean)

    fun showControls()

    fun hideControls()
}
