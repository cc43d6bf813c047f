/*
 * Mobile playback controller that adds seek-button visibility to the base control update and can
 * rebind to the media session.
 */
package com.symerex.client.connect.mobile.playback

import android.support.v4.media.session.MediaControllerCompat
import androidx.fragment.app.FragmentActivity
import app.playback.CaptionOptions
import com.symerex.client.connect.core.media.playback.ui.MediaPlaybackController
import app.imageload.MediaCustomActions

class MobilePlaybackCoordinator(
        context: FragmentActivity,
        mobilePlaybackControllersView: MobilePlaybackControlsView,
        mediaController: MediaControllerCompat
) : MediaPlaybackController(context, mobilePlaybackControllersView, mediaController) {

  private val controlsView: MobilePlaybackControls = mobilePlaybackControllersView

  override fun updateControls() {
    super.updateControls()
    // The cast requires the view passed in to be a MobilePlaybackControlsView; while it is hidden,
    // the seek buttons keep their last state.
    if (!(controlsView as MobilePlaybackControlsView).isHidden) {
      controlsView.setFastForwardBtnVisibility(canFastForward())
      controlsView.setRewindBtnVisibility(canRewind())
    }
  }

  fun reattachSession() {
    // Cancels any pending hide timeout first; zero means none is pending, and it is written back
    // after cancelling.
    if (hideHandle != 0) {
      playbackHandler.cancelTimeout(hideHandle)
      hideHandle = 0
    }
    sessionReady = true
    bindSession()
    mediaController.registerCallback(callback, MediaPlaybackController.callbackHandler)
    // Sends captions as on only when there are multiple languages and captions are enabled; if
    // either flag is false, false is sent.
    MediaCustomActions.sendCcState(mediaController,
        CaptionOptions.multipleLanguages && CaptionOptions.captionsEnabled)
  }
}
