/*
 * Builds the search request for a series' episodes from the on-demand service. It combines fixed
 * VOD and program types, sort order, caching and region with the timezone and adult-genre filters
 * from FilterManager. When constructed with useOfferIds, the request is also limited to the offer
 * ids from AirDateCalculator.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ondemand.OnDemandService
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.util.FilterManager
import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import app.di.DependencyComponent
import app.helpers.AirDateCalculator

class EpisodeProvider(@JvmField val useOfferIds: Boolean) {
    /**
     * Taken from the session helper once, when the provider is constructed.
     */
    @JvmField
    val onDemand: OnDemandService = AppManager.sessionHelper.onDemandService

    fun buildSeriesEpisodesRequest(seriesId: String): SearchRequest {
        val oneWeekInSeconds = 604800
        val oneWeekAgoInSeconds: Long =
            TimeUtils.epochSecondsDaysAgo(5) - oneWeekInSeconds
        val request = SearchRequest()
            .setRefType(SearchRequest.RefType.VOD)
            .setRefType(SearchRequest.RefType.PROGRAM)
            .setSortOrder(
                "episode_number,original_air_date,start_of_availability,name",
                "desc,desc,desc,asc"
            )
            .apply {
                // setCacheTime is called only when the default cache constant is non-null.
                val overrideCacheTime: String? = MobiRestConnector.CACHE_TIME_DEFAULT
                if (null != overrideCacheTime) {
                    setCacheTime(overrideCacheTime)
                }
            }
            .setRegion((AppManager.dependencies as DependencyComponent).epgDmaManager.region)
        FilterManager.applyTimezone(request)
        val adultGenre = FilterManager.getAdultGenreFilter()
        // exclude_genre is added only when the adult genre filter has text.
        if (StringUtils.hasText(adultGenre)) {
            request.putParam("exclude_genre", adultGenre, false)
        }
        request.putParam("series_id", seriesId, false)
        request.putParam("start_time", oneWeekAgoInSeconds.toString() + "", false)
        request.putParam("timeslice", "1209600", false)
        request.setRefType(SearchRequest.RefType.VOD).setRefType(SearchRequest.RefType.PROGRAM)
        request.setUseCache(true)
        request.setSortOrder(
            "episode_number,original_air_date,availability_time",
            "desc,desc,desc"
        )
        // Offer ids are read at build time, so each request carries the offers active when it was
        // built.
        if (useOfferIds) {
            request.setOfferIds(AirDateCalculator.getOfferIds())
        }
        return request
    }
}
