/*
 * Builds the search request for the series list: series refs only, cached, and sorted by newest
 * air date then availability. Optional time-window, child-rating and offer filters are driven by
 * client configuration. It also refreshes the EPG DMA manager each time a request is built.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreServices
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.util.ContentRefResolver
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.core.util.TimeSlice
import com.symerex.client.connect.core.util.FilterManager
import com.symerex.client.util.StringUtils
import app.di.DependencyComponent
import app.helpers.AirDateCalculator

class SeriesDataSource : SearchDataSource(ContentDataSource.Type.SERIES) {
    override fun createRequestData(): SearchRequest {
        val request = SearchRequest()

        // The day window is applied only when the series filter is enabled and hide_upcoming_shows
        // is true in the client config.
        if (ContentUtils.isSeriesFilterEnabled() &&
            CoreServices.getClientConfig().getBoolean("hide_upcoming_shows")
        ) {
            val window: TimeSlice = ContentRefResolver.getDayWindow(false)
            request.putParam("start_time", window.startTime.toString(), false)
            request.putParam("timeslice", window.timeSlice.toString(), false)
        }
        val filter = FilterManager.instance
        val protectionRatings =
            CoreServices.getClientConfig().getBoolean("filter_by_child_protection_rating")
        if (protectionRatings) {
            val ratingsString: String? = StringUtils.joinValues(FilterManager.getChildProtectionRatings())
            // The rating filter is added only when the joined ratings are non-empty text, so an
            // empty rating list adds nothing.
            if (StringUtils.hasText(ratingsString)) {
                request.putParam("child_protection_rating", ratingsString, false)
            }
        }
        request.setUseCache(true)
        request.setRefType(SearchRequest.RefType.SERIES)

        request.setSortOrder("original_air_date,start_of_availability", "desc,desc")

        /*
         * Offer filtering:
         * Unless unsubscribed content is shown, add the active offer ids to the request filter.
         */
        var offerIdsStr: String? = null
        // offerIdsStr stays null when unsubscribed content is shown or no offers are active, and
        // it is passed to putParam either way.
        if (!ContentUtils.showUnsubscribedContent()) {
            val activeOfferIds: List<String> = AirDateCalculator.getOfferIds()
            if (StringUtils.hasItems(activeOfferIds)) {
                offerIdsStr = StringUtils.joinValues(activeOfferIds)
            }
        }
        request.putParam("offer_ids", offerIdsStr, false)
        (AppManager.dependencies as DependencyComponent).epgDmaManager.refresh()
        return request
    }
}
