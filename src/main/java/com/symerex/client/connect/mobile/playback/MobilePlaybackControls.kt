/*
 * Adds fast-forward and rewind button visibility to the shared playback controls, set by
 * MobilePlaybackCoordinator.
 */
package com.symerex.client.connect.mobile.playback

import com.symerex.client.connect.core.media.playback.ui.PlaybackControls

interface MobilePlaybackControls : PlaybackControls {
    fun setFastForwardBtnVisibility(isVisible: Boolean)
    fun setRewindBtnVisibility(isVisible: Boolean)
}
