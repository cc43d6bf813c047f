package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.rest.MobiRestConnector
import app.di.DependencyComponent
import rx.Observable

/**
 * A [ContentDataSource] that searches channels by facets using the shared grouping search.
 */
class SharedChannelSearchDataSource :
    ContentDataSource<SearchRequest>(Type.SEARCH_SHARED_CHANNEL_WITH_FACET, SearchRequest::class.java) {
    /**
     * Results never page or refresh; both flags below are always false.
     */
    override fun fetch(params: SearchRequest?): Observable<ContentData> {
        val request = params
        val service = (AppManager.dependencies as DependencyComponent).guideApi
        val response = service.searchDetailsWithSharedGroupingV2(MobiRestConnector.CACHE_TIME_DEFAULT, request?.params)

        // Each hit of the grouped search becomes the content it carries; hits without a result
        // are skipped.
        return response
            .flatMapIterable { it.hits }
            .filter { it.result != null }
            .map { ContentDataFactory.fromSearchResult(it.result) }
    }

    override fun supportsPaging(): Boolean = false

    override fun isHasMore(): Boolean = false

    fun isRefreshable(): Boolean = false
}
