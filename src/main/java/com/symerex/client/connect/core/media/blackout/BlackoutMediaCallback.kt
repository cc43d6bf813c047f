/*
 * Media controller callback tied to one BlackoutController: when a non-null playback state reports
 * STATE_ERROR, it calls stop, which clears the timer, range checker, channel and blackout flag.
 */
package com.symerex.client.connect.core.media.blackout

import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat

class BlackoutMediaCallback(private val controller: BlackoutController) : MediaControllerCompat.Callback() {
    // Stop blackout handling once playback reports an error
    override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
        if (state != null && state.state == PlaybackStateCompat.STATE_ERROR)
            controller.stop()
    }
}
