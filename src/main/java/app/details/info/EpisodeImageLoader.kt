/*
 * Each image method returns whether it had an image to show. A caller can therefore try the
 * poster, then the thumbnail, then a cached search result, and fall back to the title placeholder
 * when all of them fail. All drawing goes through show, which uses a FrescoImage builder set to
 * the poster aspect. Only load fills the found map and only loadCached reads it, so a cached entry
 * exists only for a search result that had a poster. Entries are never removed and last as long as
 * this loader.
 */
package app.details.info

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.FrescoImage
import com.symerex.client.connect.core.util.ImageUtils
import com.symerex.client.rest.data.ImageData

/**
 * Loads an episode card's poster: the episode's own poster, else its thumbnail, else the poster of
 * the content a search by the episode's name finds, which is kept per content id for the next
 * binding.
 */
class EpisodeImageLoader(val context: Context) {
    private val found = HashMap<String, ImageData>()

    /** Shows the content's poster; false when it has none. */
    fun tryLoadImage(view: ImageView, content: ContentData): Boolean = show(view, ImageUtils.getImageData(content, ImageData.POSTER_IMAGE))

    /** Shows the content's thumbnail instead; false when it has none. */
    fun tryLoadFallbackImage(view: ImageView, content: ContentData): Boolean =
        show(view, ImageUtils.getImageData(content, ImageData.THUMBNAIL_IMAGE))

    /** Shows the poster found earlier for this search result; false when none was found yet. */
    fun loadCached(view: ImageView, item: ContentData): Boolean = show(view, found[item.id])

    /** Shows the search result's poster and keeps it for the next binding. */
    fun load(view: ImageView, item: ContentData) {
        // A result without a poster returns before anything is cached, so loadCached keeps
        // returning false for it.
        val image = ImageUtils.getImageData(item, ImageData.POSTER_IMAGE) ?: return
        found[item.id] = image
        show(view, image)
    }

    /** With no image to show, the text view (when there is one) shows the content's title instead. */
    fun showPlaceholder(view: TextView?, content: ContentData) {
        view?.text = content.title
    }

    private fun show(view: ImageView, image: ImageData?): Boolean {
        if (image == null) return false
        val builder = FrescoImage.Builder(view)
        // Every image, thumbnails included, is shown with the poster aspect.
        builder.aspect = FrescoImage.ImageAspect.POSTER
        builder.applyImageData(image)
        builder.load()
        return true
    }

    companion object {
        /** Whether the view already has an image request. */
        @JvmStatic
        fun hasImage(view: ImageView): Boolean = (view as? SimpleDraweeView)?.controller != null
    }
}
