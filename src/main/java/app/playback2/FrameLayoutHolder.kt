/*
 * Wraps a FrameLayout as the target, reading scale from the X axis, setting both axes together,
 * and ignoring bound details.
 */
package app.playback2

import android.view.View
import android.widget.FrameLayout
import app.tiles.OptionsItemMetadata
import com.symerex.client.connect.core.recording.RecordingItemViews

class FrameLayoutHolder(target: FrameLayout) : ContentViewHolder(target) {
    /**
     * Only scaleX is read, which matches applyScale keeping both axes equal.
     */
    override fun measureScale(t: Any?): Float = (t as View).scaleX

    override fun applyScale(t: Any?, f: Float) {
        val view = t as View
        view.scaleX = f
        view.scaleY = f
    }

    override fun bindDetails(
        recordingItemViews: RecordingItemViews?,
        optionsItemMetadata: OptionsItemMetadata?
    ) {
    }
}
