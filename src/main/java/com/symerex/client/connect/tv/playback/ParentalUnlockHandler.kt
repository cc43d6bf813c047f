/*
 * Resumes or stops the current media controller's playback in answer to the PIN prompt; with no
 * controller both calls skip the playback step, and cancel still leaves the screen.
 */
package com.symerex.client.connect.tv.playback

import android.support.v4.media.session.MediaControllerCompat
import app.parental.ParentalControlUtils
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.tv.ContentHost
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.connect.tv.menu.MenuHost

/**
 * Answer of the PIN challenge over restricted content that is playing: the right PIN lets it play
 * on, a cancel stops it and goes back to the menu.
 */
class ParentalUnlockHandler(
    val menuHost: MenuHost,
    val content: ContentData?,
    val mediaController: MediaControllerCompat?,
    val contentHost: ContentHost?
) : ParentalControlUtils.PinCallback {
    override fun onSuccess() {
        mediaController?.transportControls?.play()
    }

    override fun onCancel() {
        // Playback stops before the screen is popped; the menu host must be a TvUiNavigator, or
        // the cast after this line throws.
        mediaController?.transportControls?.stop()
        (menuHost as TvUiNavigator).popAndShowUI()
    }
}
