/*
 * Reacts to focus changes for several kinds of target, with kind deciding how target is cast and
 * what changes. Kind 1 hides the soft keyboard when an EditText loses focus, kind 2 makes an audio
 * track row's title activated exactly while it has focus, kind 0 asks a tile card to update its
 * layout, and any other kind shows or resets a card's focus overlay. The cast happens on every
 * focus event, so a target that does not match its kind throws ClassCastException then, not at
 * construction.
 */
package app.focus

import android.view.View
import android.widget.EditText
import app.tv.ui.ContentCardPresenter
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.tv.playback.audio.AudioOptionsViewPresenter.TrackOptionViewHolder
import com.symerex.client.connect.tv.presenters.DraweeCardView
import com.symerex.client.connect.tv.presenters.DraweeCardView as TileCard

class FocusHighlightListener(val target: Any?, val kind: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (kind) {
            KIND_EDIT_TEXT -> {
                onInputFocusChange(
                    target as EditText?,
                    view,
                    hasFocus
                )
            }
            KIND_AUDIO_TRACK -> {
                val trackVH = target as TrackOptionViewHolder
                if (hasFocus) trackVH.title.setActivated(true) else trackVH.title.setActivated(false)
            }
            KIND_TILE_CARD -> {
                val tileCard = target as TileCard
                tileCard.updateLayout()
            }
            else -> {
                val cardView = target as DraweeCardView
                val defaultFlag = ContentCardPresenter.DEFAULT_FLAG
                // The overlay changes only while the card has focus and allows the overlay; losing
                // focus, or a card without showFocusOverlay, goes through resetFocusOverlay
                // instead.
                if (hasFocus && cardView.showFocusOverlay) {
                    if (cardView.cardType == 1) {
                        val overlay = cardView.focusOverlay
                        // A cardType of 1 sets the overlay View.INVISIBLE, so the
                        // view keeps its layout space.
                        if (overlay != null && !cardView.focusOverlayHidden) overlay.visibility = View.INVISIBLE
                    } else {
                        val overlay = cardView.focusOverlay
                        if (overlay != null && !cardView.focusOverlayHidden) overlay.visibility = View.VISIBLE
                    }
                } else {
                    cardView.resetFocusOverlay()
                }
            }
        }
    }

    companion object {
        /** An input that loses focus hides the soft keyboard. */
        private fun onInputFocusChange(input: EditText?, view: View, hasFocus: Boolean) {
            // With a null input, the view that lost focus is passed to hideKeyboard instead.
            if (!hasFocus) ContentUtils.hideKeyboard(input ?: view)
        }

        private const val KIND_TILE_CARD = 0
        private const val KIND_EDIT_TEXT = 1
        private const val KIND_AUDIO_TRACK = 2
    }
}
