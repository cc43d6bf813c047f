/*
 * Animates a card's main image from its size at construction to a target size over 75 ms,
 * interpolating width and height on each frame and reporting that bounds change.
 */
package app.tv.ui

import android.view.animation.Animation
import android.view.animation.Transformation
import com.symerex.client.connect.tv.presenters.DraweeCardView

class CardResizeAnimation(
        private val card: DraweeCardView,
        private val targetWidth: Int,
        private val targetHeight: Int) : Animation() {

    /**
     * Read once when constructed, so the start size is whatever the image has laid out to at that
     * moment.
     */
    private val startWidth: Int = card.mainImageView.width
    private val startHeight: Int = card.mainImageView.height

    init {
        duration = 75
    }

    public override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // Example: start 100, target 200 and interpolatedTime 0.25 give 125.0, which toInt
        // truncates to 125.
        val resizedHeight = startHeight + (targetHeight - startHeight) * interpolatedTime
        val resizedWidth = startWidth + (targetWidth - startWidth) * interpolatedTime
        card.setImageSize(resizedWidth.toInt(), resizedHeight.toInt())
    }

    override fun willChangeBounds(): Boolean {
        return true
    }
}
