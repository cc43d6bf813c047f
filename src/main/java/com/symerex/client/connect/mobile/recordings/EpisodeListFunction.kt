/*
 * RxJava mapping step that turns a fetched page into a list of ContentData.
 */
package com.symerex.client.connect.mobile.recordings

import com.symerex.client.connect.core.datasources.ContentData
import io.reactivex.rxjava3.functions.Function

/**
 * Mapping step of a series' episode fetch (core SeriesEpisodes2.fetchEpisodesFrom, [kind] 1): a
 * fetched page of content becomes the list of that page's episodes of the series [seriesId]
 * (items of another series are dropped; a single item becomes a one-item list).
 */
class EpisodeListFunction(private val seriesId: String, private val kind: Int) : Function<Any, Any> {
    /**
     * Items without a series id are kept too. With seriesId s1, a page [A(s1), B(s2), C(none)]
     * maps to [A, C], and items that are not ContentData are dropped.
     */
    override fun apply(page: Any): Any = when (page) {
        is ContentData -> listOf(page)
        is Iterable<*> -> page.filterIsInstance<ContentData>()
            .filter { it.getSeriesId().isNullOrEmpty() || it.getSeriesId() == seriesId }
        else -> emptyList<ContentData>()
    }
}
