/*
 * Pages through recommendations. `fetchPage` fills the request with filter, paging, lineup and
 * provider values, then calls the subclass's `fetchRecommendations` and turns each hit that has a
 * result into ContentData. The server's next index is kept in `startIndex` for the following call,
 * and `reset` sends the next fetch back to the first page.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ott.OttHelper
import com.symerex.client.connect.core.util.FilterManager
import com.symerex.client.connect.core.util.QueryPlaceholderResolver
import com.symerex.client.rest.data.RecommendationsResponse
import com.symerex.client.util.StringUtils
import app.di.DependencyComponent
import rx.Observable

/**
 * A [ContentDataSource] that pages through content using the provided [RecommendationsRequest].
 *
 * @param type The data source type.
 */
abstract class PagedRecommendationsDataSource(type: ContentDataSource.Type) : ContentDataSource<RecommendationsRequest>(type, null) {

    /**
     * Where the next page starts. It is set from each response and cleared by `reset`.
     */
    @JvmField
    var startIndex: Long = 0

    final override fun reset() {
        startIndex = 0
        super.reset()
    }

    fun fetchPage(params: RecommendationsRequest): Observable<ContentData> {
        val filterApplied = params.filterEnabled
        val serverParams = params.params
        if (filterApplied) {
            params.putValue(RecommendationsRequest.REGION,
                    (AppManager.dependencies as DependencyComponent).epgDmaManager.regions, true)
            params.putValue(RecommendationsRequest.RATING, serverParams.remove("child_protection_rating"),
                    false)
            // With filtering on, `drm_rights` is removed from the server params, and the raw
            // `child_protection_rating` is taken out before the rating from FilterManager is put.
            serverParams.remove("drm_rights")
            params.putValue(RecommendationsRequest.RATING, FilterManager.getChildProtectionRatingCsv(), true)
            params.putValue(RecommendationsRequest.DEVICE_TYPE, AppManager.getDeviceTypeLabel(), true)
            val excludedGenre = FilterManager.getAdultGenreFilter()
            if (StringUtils.hasText(excludedGenre)) {
                params.putValue(RecommendationsRequest.EXCLUDED_GENRE, excludedGenre, false)
            }
        }
        // Override the start index if set
        if (startIndex > 0) {
            // Only a positive `startIndex` is sent, so the first page uses whatever offset the
            // request already holds.
            params.putValue(RecommendationsRequest.OFFSET, startIndex.toString(), false)
        }
        // Override default page length
        params.putValue(RecommendationsRequest.LENGTH, requestLength().toString(), false)

        QueryPlaceholderResolver.resolvePlaceholders(serverParams)

        params.putValue(RecommendationsRequest.LINEUP,
                OttHelper.getSuperAggregationProviderId(), true)

        // OTT provider ids are added for every ref type except "channel".
        if (params.refType != "channel") {
            params.putValue(RecommendationsRequest.OTT_PROVIDER_IDS,
                    OttHelper.getBte2ProviderId(), true)
        }
        return fetchRecommendations(params).flatMap { response ->
            // The next page starts where the server says; 0 or less means this was the last one.
            startIndex = response.next_index
            hasMore = response.next_index > 0
            Observable.from(response.hits.mapNotNull { hit -> hit.result?.let { ContentDataFactory.fromSearchResult(it) } })
        }
    }

    /**
     * A pageSize of 20 asks for 20 items, and a pageSize of 80 is capped at 50.
     */
    open fun requestLength() = Math.min(pageSize, RecommendationsRequest.LENGTH_MAX)

    abstract fun fetchRecommendations(params: RecommendationsRequest): Observable<RecommendationsResponse>
}
