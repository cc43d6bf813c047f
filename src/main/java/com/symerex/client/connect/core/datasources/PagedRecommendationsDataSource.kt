package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ott.OttHelper
import com.symerex.client.connect.core.util.FilterManager
import com.symerex.client.connect.core.util.QueryPlaceholderResolver
import com.symerex.client.rest.data.RecommendationsResponse
import com.symerex.client.util.StringUtils
import app.di.DependencyComponent
import mappers.RecommendationsMapper
import rx.Observable

/**
 * A [ContentDataSource] that pages through content using the provided [RecommendationsRequest].
 *
 * @param type The data source type.
 */
abstract class PagedRecommendationsDataSource(type: ContentDataSource.Type) : ContentDataSource<RecommendationsRequest>(type, null) {

    /**
     * Start position for the next request; 0 means the server default is used.
     */
    @JvmField
    var startIndex: Long = 0

    final override fun reset() {
        // The index is cleared before the base reset so paging starts from the beginning.
        startIndex = 0
        super.reset()
    }

    fun fetchPage(params: RecommendationsRequest): Observable<ContentData> {
        val filterApplied = params.filterEnabled
        val serverParams = params.params
        if (filterApplied) {
            params.setValue(RecommendationsRequest.REGION,
                    (AppManager.dependencies as DependencyComponent).epgDmaManager.regions)
            // The server's child_protection_rating is moved under the rating key before the rating
            // is overwritten with the user's setting.
            params.putValue(RecommendationsRequest.RATING, serverParams.remove("child_protection_rating"),
                    false)
            serverParams.remove("drm_rights")
            params.setValue(RecommendationsRequest.RATING, FilterManager.getParentalRating())
            params.setValue(RecommendationsRequest.DEVICE_TYPE, AppManager.getDeviceTypeLabel())
            val excludedGenre = FilterManager.getExcludedGenres()
            if (StringUtils.hasText(excludedGenre)) {
                params.putValue(RecommendationsRequest.EXCLUDED_GENRE, excludedGenre, false)
            }
        }
        // Override the start index if set
        if (startIndex > 0) {
            params.putValue(RecommendationsRequest.OFFSET, startIndex.toString(), false)
        }
        // Override default page length
        params.putValue(RecommendationsRequest.LENGTH, requestLength().toString(), false)

        QueryPlaceholderResolver.resolve(serverParams)

        params.setValue(RecommendationsRequest.LINEUP,
                OttHelper.getLineup())

        // Provider ids are left out for channel recommendations.
        if (params.refType != "channel") {
            params.setValue(RecommendationsRequest.OTT_PROVIDER_IDS,
                    OttHelper.getProviderIds())
        }
        return fetchRecommendations(params).l(RecommendationsMapper(this, 4))
    }

    /**
     * For example pageSize 100 requests 50, and pageSize 20 requests 20.
     */
    open fun requestLength() = Math.min(pageSize, RecommendationsRequest.LENGTH_MAX)

    abstract fun fetchRecommendations(params: RecommendationsRequest): Observable<RecommendationsResponse>
}
