/*
 * Two checks on content lists: an Rx predicate that passes a SeriesEpisodes only when it has a
 * playable episode, and a static helper that trims a "full_bleed" module's items to featured,
 * described entries with artwork.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import app.di.DependencyComponent
import com.symerex.client.connect.core.models.SeriesEpisodes

/** As a filter, [kind] 2 keeps a series' episodes only when one of them can be played. */
class DataSourceFilter(val kind: Int) : rx.functions.Func1<Any?, Boolean> {

    /**
     * The input must be a SeriesEpisodes, and any other type or null throws at the cast.
     */
    override fun call(value: Any?): Boolean = (value as SeriesEpisodes).playableEpisodes.isNotEmpty()

    companion object {
    @JvmStatic
    fun filterForFullBleed(moduleId: String?, elements: List<ContentData>): List<ContentData> {
        var elements = elements
        if (moduleId == "full_bleed") {
            // The filters run lazily in order, and take keeps the first items that pass. For
            // example, with max_items_in_featured_row at 5 and 8 matching items, the first 5 are
            // returned.
            elements = elements.asSequence()
                .filter { it.assets.spash != null || it.assets.image_gallery.size > 0 }
                .filter { it.poster != null || it.assets.image_gallery.size > 0 }
                .filter { it.isFeatured }
                .filter { it.description != null }
                .take((AppManager.dependencies as DependencyComponent).clientConfig.getInt("max_items_in_featured_row"))
                .toList()
        }
        return elements
    }

}
}
