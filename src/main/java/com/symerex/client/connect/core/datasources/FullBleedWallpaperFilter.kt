/*
 * Keeps only items whose images include one that ImageUtils.findImageByName finds under the name
 * "wallpaper".
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.util.ImageUtils

internal object FullBleedWallpaperFilter : (ContentData) -> Boolean {
    override fun invoke(result: ContentData): Boolean {
        val wallpaper = ImageUtils.findImageByName("wallpaper", result.images)
        return wallpaper != null
    }
}
