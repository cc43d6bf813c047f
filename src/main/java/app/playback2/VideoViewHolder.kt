/*
 * Wraps a VideoView, which videoView then returns, with scale read from X and written to both
 * axes; bindDetails does nothing.
 */
package app.playback2

import android.view.View
import app.tiles.OptionsItemMetadata
import com.symerex.client.connect.core.recording.RecordingItemViews
import com.symerex.client.mediaengine.VideoView

class VideoViewHolder(target: VideoView?) : ContentViewHolder(target) {
    override fun measureScale(t: Any?): Float = (t as View).scaleX

    /**
     * t must be a non-null View; anything else throws at the cast.
     */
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
