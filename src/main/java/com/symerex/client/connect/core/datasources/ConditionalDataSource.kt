/*
 * Picks a primary recommendations source or a fallback on the first fetch after construction or
 * reset, then sends every load to the active one. If the primary is picked and its first load is
 * empty, DataSourceLoader switches to the fallback. Later fetches ignore their token and reuse
 * activeSource with nextKey.
 */
package com.symerex.client.connect.core.datasources

import rx.Observable

/** Data source that loads from a primary or a fallback source. */
open class ConditionalDataSource(
    val primarySource: PagedRecommendationsDataSource,
    val fallbackSource: ContentDataSource<*>,
    val preferPrimary: Boolean
) : ContentDataSource<Any?>(primarySource.type, null) {

    var firstLoad = true
    var nextKey: Any? = null
    var activeSource: ContentDataSource<*> = if (preferPrimary) primarySource else fallbackSource

    final override fun reset() {
        firstLoad = true
        primarySource.reset()
        fallbackSource.reset()
    }

    final override fun fetch(token: Any?): Observable<ContentData> {
        // The token must be a FallbackCompositeRequest or null; a null token leaves both requests
        // null.
        val composite = token as FallbackCompositeRequest?
        val primaryRequest = composite?.originalRequest
        val fallbackRequest = composite?.fallbackRequest

        if (firstLoad) {
            firstLoad = false
            val source = if (preferPrimary) primarySource else fallbackSource
            activeSource = source
            val key = if (preferPrimary) primaryRequest else fallbackRequest
            nextKey = key

            if (source === primarySource) {
                val loader = DataSourceLoader(this, composite)
                // Example: if the primary completes without items, the fallback loads now and on
                // every later fetch.
                return source.load(key)
                    .switchIfEmpty(Observable.defer(loader))
            }
        }
        return activeSource.load(nextKey)
    }

    final override fun createRequestData(): FallbackCompositeRequest {
        return FallbackCompositeRequest(
            primarySource.createRequestData(),
            fallbackSource.createRequestData()
        )
    }

    final override fun isHasMore(): Boolean = activeSource.isHasMore()

    final override fun supportsPaging(): Boolean = activeSource.supportsPaging()

    final override fun setPageSize(newSize: Int) {
        // Both sources get the size, so a switch to the fallback keeps the same page size.
        primarySource.pageSize = newSize
        fallbackSource.pageSize = newSize
    }
}
