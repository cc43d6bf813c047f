/*
 * Asks the guide API for popularity recommendations with the request's params and returns pages
 * through the inherited fetchPage; paging is reported as unsupported.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import com.symerex.client.rest.data.RecommendationsResponse
import rx.Observable

/**
 * Data source for fetching popularity recommendations.
 */

open class PopularityDataSource @JvmOverloads constructor(dataSourceType: ContentDataSource.Type = ContentDataSource.Type.POPULARITY_RECOMMENDATION) :
    PagedRecommendationsDataSource(dataSourceType) {
    final override fun fetch(requestData: RecommendationsRequest): Observable<ContentData> =
        fetchPage(requestData)

    final override fun supportsPaging(): Boolean = false

    /**
     * Only requestObject.params is sent; nothing else from the request reaches the API.
     */
    final override fun fetchRecommendations(requestObject: RecommendationsRequest): Observable<RecommendationsResponse> {
        return AppManager.sessionHelper.guideApi.getPopularityRecommendations(
            requestObject.params
        )
    }
}
