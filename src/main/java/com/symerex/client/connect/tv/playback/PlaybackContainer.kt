/*
 * Exposes the video view group and playback controls of a player screen.
 */
package com.symerex.client.connect.tv.playback

import android.view.ViewGroup

interface PlaybackContainer {
    fun getVideoContainer(): ViewGroup

    fun getPlaybackControls(): PlaybackController
}
