/*
 * Loads a drawable from an operator asset path and puts it into an ImageView, logging whether
 * loading succeeded.
 */
package app.operator

import android.widget.ImageView
import com.symerex.client.connect.core.assets.AssetLoader
import com.symerex.client.connect.core.log.EventLogger

/**
 * Loads images from Operator Config.
 */
class OperatorImageLoader(val assetLoader: AssetLoader) {

    /**
     * A null drawable is logged as success false and still passed on, which leaves the view with
     * no image.
     */
    fun loadImage(imageView: ImageView, resourcePath: String) {
        val bitmapDrawable = assetLoader.loadImageAsDrawable(resourcePath)
        EventLogger.getInstance().logDebug("Operator", "Loading image: $resourcePath success: ${bitmapDrawable != null}")
        imageView.setImageDrawable(bitmapDrawable)
    }
}
