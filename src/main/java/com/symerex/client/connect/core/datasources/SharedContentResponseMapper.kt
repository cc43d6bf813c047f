package com.symerex.client.connect.core.datasources

import app.request2.SearchResult
import com.symerex.client.util.StringUtils
import rx.Observable

/**
 * Maps a search result response from a shared content data source to an observable stream of content data.
 *
 * This class is responsible for extracting the search result items, updating the `hasMore` property
 * of the source based on whether there are more results, and emitting the content data items
 * as an observable stream.
 */
private class SharedContentResponseMapper(private val source: SearchSharedContentDataSource) :
    (SearchResult) -> Observable<ContentData> {
    override fun invoke(searchResult: SearchResult): Observable<ContentData> {
        val contentItems = searchResult.items
        // hasMore is updated from the response even when it holds no items, so an empty last page
        // still ends paging.
        source.hasMore = searchResult.hasMore

        // An empty item list yields a stream that completes at once without emitting.
        return if (StringUtils.isNotEmpty(contentItems)) {
            Observable.from(contentItems)
        } else {
            Observable.empty() // Emits no items
        }
    }
}
