/*
 * Handles a click on a caption row. Nothing happens unless the clicked option differs from the
 * current one. Otherwise it sets the caption state, publishes it, sends it through the media
 * controller, marks the clicked row selected and redraws the previously selected row.
 */
package com.symerex.client.connect.tv.playback.audio

import android.view.View
import app.imageload.MediaCustomActions
import app.playback.CaptionOptions

class CcOptionClickListener(
    private val adapter: AudioOptionsViewPresenter.CcOptionsAdapter,
    private val subtitle: String,
    private val ccOff: String,
    private val trackVH: AudioOptionsViewPresenter.TrackOptionViewHolder,
    private val availableOptions: List<String>) : View.OnClickListener {
    override fun onClick(view: View?) {
        val selectedOption = CaptionOptions.selectedOption
        if (!subtitle.equals(selectedOption)) {
            // Any option other than the off option turns captions on.
            val enabled = !subtitle.equals(ccOff)
            CaptionOptions.captionsEnabled = enabled
            CaptionOptions.captionEnabledChanges.onNext(enabled)
            MediaCustomActions.sendCcState(adapter.mediaController, enabled)
            trackVH.title.isSelected = true
            trackVH.checkmark.isSelected = true
            // The old option's position in the list says which single row to redraw.
            val previouslySelected = availableOptions.indexOf(selectedOption)
            adapter.notifyItemRangeChanged(previouslySelected, 1)
        }
    }
}
