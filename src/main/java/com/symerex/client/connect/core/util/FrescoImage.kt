/*
 * Builds and starts a Fresco image load for a SimpleDraweeView. A caller fills a Builder (url or
 * id, format, size, aspect, listener, postprocessor) and calls load, which constructs FrescoImage.
 * Its init resolves the final thumbnail size through aspect and size maps in the shared image
 * cache, picks the URI, and prepares an ImageRequestBuilder and a controller builder. load then
 * adds the request, or a null URI, and sets the built controller on the view.
 */
package com.symerex.client.connect.core.util

import android.net.Uri
import android.widget.ImageView
import com.arvigwifi.tv.platform.R
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.imagepipeline.request.Postprocessor
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.util.thumbnail.ThumbnailRequestSizes
import com.symerex.client.rest.data.ImageData
import com.symerex.client.util.StringUtils
import app.di.DependencyComponent

class FrescoImage(b: Builder) {
    internal val imageView: ImageView
    private var uri: Uri? = null
    internal var requestBuilder: ImageRequestBuilder? = null
    internal var controllerBuilder: PipelineDraweeControllerBuilder

    init {
        var id = b.id
        // The format is upper-cased, e.g. "jpg" becomes "JPG", and an empty format falls back to
        // "PNG".
        var format = if (StringUtils.isNotEmpty(b.format)) b.format.uppercase() else "PNG"
        var width = b.width
        var height = b.height
        // With resize on, the requested size is swapped for a cached thumbnail size. The aspect
        // and size maps live on the shared image cache, so results persist across instances.
        if (b.resize) {
            val imageCache = (AppManager.dependencies as DependencyComponent).imageCache

            // Determine image aspect based on the image dimensions
            var aspect = b.aspect
            val tempWidth = width.toFloat()
            val tempHeight = height.toFloat()

            if (aspect == null) {
                // Keys use float text, so a 300 x 200 request looks up "300.0x200.0".
                val key = String.format("%sx%s", tempWidth.toString(), tempHeight.toString())
                aspect = imageCache.aspects?.get(key)

                // Aspect not provided, and no aspect cached
                if (aspect == null) {
                    // Near-square sizes within 10% become LOGO, taller ones POSTER, and the rest
                    // stay LANDSCAPE. For example, 100 x 105 passes 94.5 <= 100 <= 115.5 and is
                    // LOGO, 200 x 300 is POSTER, 300 x 200 is LANDSCAPE, and an unset 0 x 0 is
                    // LOGO.
                    aspect = ImageAspect.LANDSCAPE
                    // 10% resolution difference considered a square (logo)
                    if (tempHeight * 0.9 <= tempWidth && tempWidth <= tempHeight * 1.1) {
                        aspect = ImageAspect.LOGO
                    } else if (tempWidth * 0.9 <= tempHeight && tempHeight <= tempWidth * 1.1) {
                        aspect = ImageAspect.LOGO
                    } else if (tempHeight > tempWidth) {
                        aspect = ImageAspect.POSTER
                    }
                    if (imageCache.aspects == null) imageCache.aspects = HashMap()
                    // The classification is cached under the size key, so later images of the same
                    // size skip it.
                    imageCache.aspects?.put(key, aspect)
                }
            }

            // Size entries are keyed by aspect name plus width only, e.g. "LANDSCAPE300.0", so
            // height does not affect the lookup.
            var thumbnailSize = imageCache.sizes?.get("" + aspect + tempWidth)
            // Sizes not cached, extract and cache
            if (thumbnailSize == null) {
                EventLogger.getInstance().logDebug("u", "Cache not found: {} {}", aspect, tempWidth)
                val sizes = imageCache.config.getTyped(ThumbnailRequestSizes::class.java, "thumbnail_request_sizes").getThumbnailSizes(aspect)
                // When no size matches, nothing is cached, the lookup repeats on the next load,
                // and the requested width and height are kept.
                thumbnailSize = sizes?.matchWidth(tempWidth)
                if (thumbnailSize != null) {
                    if (imageCache.sizes == null) imageCache.sizes = HashMap()
                    imageCache.sizes?.put(""+aspect+tempWidth, thumbnailSize)
                }
            }
            if (thumbnailSize != null) {
                width = thumbnailSize.width.toInt()
                height = thumbnailSize.height.toInt()
            }
        }
        val controllerListener = b.controllerListener
        var postprocessor = b.postprocessor
        imageView = b.view

        //If option 1 of loading image is used, give precedence to the url passed
        if (StringUtils.isNotEmpty(b.url)) {
            // A url takes precedence over an id; with neither, uri stays null and no request
            // builder is made.
            uri = Uri.parse(b.url)
        }
        //Option 2: Load by passing the id along with image dimensions
        else if (StringUtils.isNotEmpty(id)) {
            // The thumbnail URL gets the resolved width, height and format, not the raw builder
            // values.
            val url = AppManager.sessionHelper.restUrl.getThumbnailURL(id, width, height, true, format).toExternalForm()
            uri = Uri.parse(url)
        }

        if (uri != null) {
            // Both sides must be nonzero and the larger below 250: 200 x 120 uses the small cache,
            // while 300 x 120 and 0 x 120 use the default one.
            val smallCache = width != 0 && height != 0 && Math.max(width, height) < 250
            // Default postprocessor built from the originally requested dimensions
            if (postprocessor == null && b.usePostprocessor) {
                postprocessor = LetterboxPostprocessor(uri!!, b.width, b.height)
            }

            this.requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri!!)
                                                     .setCacheChoice(if (smallCache) ImageRequest.CacheChoice.SMALL
                                                                     else ImageRequest.CacheChoice.DEFAULT)
                                                     .setPostprocessor(postprocessor)
        }

        // Reuse the view's current controller
        this.controllerBuilder = Fresco.newDraweeControllerBuilder().setOldController((imageView as SimpleDraweeView).controller)

        if (controllerListener != null) {
            this.controllerBuilder = this.controllerBuilder.setControllerListener(controllerListener)
        }
    }

    enum class ImageAspect {
        WALLPAPER,
        POSTER,
        LANDSCAPE,
        LOGO;

        companion object {
            /**
             * Maps each constant's name to the constant; applyImageData looks up upper-cased image
             * names here.
             */
            val aspectByName = HashMap<String, ImageAspect>(ImageAspect.values().size)

            init {
                for (aspect in ImageAspect.values()) {
                    aspectByName[aspect.name] = aspect
                }
            }
        }
    }

    /**
     * Fields set before load decide the request. sizeForType and fromContent return the builder
     * for chaining, while the other setters return nothing.
     */
    class Builder(val view: ImageView) {
        @JvmField
        var usePostprocessor = true
        @JvmField
        var resize = true
        @JvmField
        var id: String? = null
        @JvmField
        var url: String? = null
        @JvmField
        var format = "PNG"
        @JvmField
        var width: Int = 0
        @JvmField
        var height: Int = 0
        @JvmField
        var aspect: ImageAspect? = null
        @JvmField
        var controllerListener: ControllerListener<Any?>? = null

        /** The aspect, as Java builders set it. */
        fun setAspect(aspect: ImageAspect?) {
            this.aspect = aspect
        }
        var postprocessor: Postprocessor? = null

        /**
         * Any type other than the three companion constants throws IllegalArgumentException.
         */
        fun sizeForType(type: Int): Builder {
            when (type) {
                WALLPAPER ->  setDimensionsFromIntegers(R.integer.bg_wallpaper_width, R.integer.bg_wallpaper_height)
                SMALL_LOGO ->  setDimensionsFromIntegers(R.integer.banner_width, R.integer.banner_height)
                TILE_SLIM ->  setDimensionsFromIntegers(R.integer.tile_width, R.integer.tile_height)
                else -> throw IllegalArgumentException("Incorrect image type provided!")
            }
            return this
        }

        /**
         * Reads dimension resources converted to pixels, whereas setDimensionsFromIntegers reads
         * raw integer resources.
         */
        fun setDimensionsFromResources(widthId: Int, heightId: Int) {
            val res = view.context.resources
            this.width = res.getDimensionPixelSize(widthId)
            this.height = res.getDimensionPixelSize(heightId)
        }

        fun setDimensionsFromIntegers(widthId: Int, heightId: Int) {
            val res = view.context.resources
            this.width = res.getInteger(widthId)
            this.height = res.getInteger(heightId)
        }

        /**
         * Image data for the tag wins. Without it, the content fallback applies only when
         * requested; otherwise the builder is unchanged.
         */
        fun fromContent(content: ContentData, tag: String, fallbackToContentData: Boolean): Builder {
            val image = ImageUtils.getImageData(content, tag)
            if (image != null) {
                applyImageData(image)
            } else if (fallbackToContentData) {
                applyContentData(content)
            }
            return this
        }

        /**
         * Aspect and dimensions are left as they are, and an empty display name gives "PNG".
         */
        fun applyContentData(content: ContentData) {
            // Fall back to the image id and format held by the content data
            id = content.sortKey
            format = if (StringUtils.isNotEmpty(content.displayName)) content.displayName else "PNG"
        }

        fun applyImageData(image: ImageData) {
            id = image.id
            format = if (StringUtils.hasItems(image.formats)) image.formats[0] else "PNG"

            if (aspect == null) {
                // An aspect already set is kept. An image name like "poster" maps to POSTER, and
                // an unknown name falls back to LOGO.
                aspect = ImageAspect.aspectByName[image.name.uppercase()] ?: ImageAspect.LOGO
            }
        }

        /**
         * Triggers the fresco image loading indirectly through a call to [SimpleDraweeView.setController].
         */
        fun load() {
            // Constructing FrescoImage runs all size resolution and cache updates. The view must
            // be a SimpleDraweeView, or the casts throw ClassCastException.
            val image = FrescoImage(this)
            val requestBuilder = image.requestBuilder
            // Without a request the controller gets a null URI, so the view has no image to fetch.
            if (requestBuilder == null) {
                image.controllerBuilder = image.controllerBuilder.setUri(null as Uri?)
            } else {
                val request = requestBuilder.build()
                image.controllerBuilder = image.controllerBuilder.setImageRequest(request)
            }
            (image.imageView as SimpleDraweeView).controller = image.controllerBuilder.build()
        }
    }

    companion object {
        const val WALLPAPER = 1
        const val SMALL_LOGO = 0
        const val TILE_SLIM = 2
    }
}
