/*
 * Handles a tap on one caption track row. Tapping the option that is already selected does
 * nothing. Otherwise captions are enabled unless the row is the off entry, and the change is
 * published, sent to the media controller and reported through onCcChanged. Finally the row is
 * shown selected with its checkmark.
 */
package com.symerex.client.connect.mobile.playback

import android.view.View
import app.imageload.MediaCustomActions
import app.playback.CaptionOptions

class SubtitleTrackClickListener(
    val owner: AudioOptionsActivity.CcTrackAdapter,
    val subtitle: String,
    val ccOff: String,
    val trackVH: AudioOptionsActivity.TrackViewHolder
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (subtitle != CaptionOptions.selectedOption) {
            val enabled = subtitle != ccOff
            CaptionOptions.captionsEnabled = enabled
            CaptionOptions.captionEnabledChanges.onNext(enabled)
            MediaCustomActions.sendCcState(owner.controller.mediaController, enabled)
            owner.onCcChanged?.run()
            trackVH.titleButton.isSelected = true
            trackVH.checkmark.visibility = View.VISIBLE
        }
    }
}
