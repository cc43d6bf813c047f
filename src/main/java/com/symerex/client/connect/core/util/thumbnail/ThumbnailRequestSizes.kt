/*
 * Holds one optional ThumbnailSizes table per image aspect and returns the table for a given
 * aspect; poster also serves null and every aspect not listed.
 */
package com.symerex.client.connect.core.util.thumbnail

import com.symerex.client.connect.core.util.FrescoImage

class ThumbnailRequestSizes {
    var wallpaper: ThumbnailSizes? = null
    var poster: ThumbnailSizes? = null
    var landscape: ThumbnailSizes? = null
    var logo: ThumbnailSizes? = null

    fun getThumbnailSizes(aspect: FrescoImage.ImageAspect?): ThumbnailSizes? {
        return when (aspect) {
            FrescoImage.ImageAspect.WALLPAPER -> wallpaper
            FrescoImage.ImageAspect.LANDSCAPE -> landscape
            FrescoImage.ImageAspect.LOGO -> logo
            else -> poster
        }
    }
}
