/*
 * Builds the search request for the movie data source. Config flags decide whether an
 * upcoming-movies time window and a child protection rating filter are added. The request is then
 * limited to VOD and program refs in the movies category, with shared grouping, sorted by year and
 * then availability time. Offer ids narrow the results only when unsubscribed content is hidden.
 */
package com.symerex.client.connect.core.datasources

import app.di.DependencyComponent

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreServices
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.util.ContentRefResolver
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.core.util.FilterManager
import com.symerex.client.util.StringUtils
import app.helpers.AirDateCalculator

internal class MovieSearchDataSource : SearchDataSource(ContentDataSource.Type.MOVIE) {
    override fun createRequestData(): SearchRequest {
        val request = SearchRequest().apply {
            // When upcoming movies are hidden, results are limited by the start time and timeslice
            // of the day window.
            if (CoreServices.getClientConfig().getBoolean("hide_upcoming_movies")) {
                val q = ContentRefResolver.getDayWindow(false)
                putValue("start_time", q.startTime.toString(), false)
                putValue("timeslice", q.timeSlice.toString(), false)
            }

            if (CoreServices.getClientConfig().getBoolean("filter_by_child_protection_rating")) {
                val s = StringUtils.join(FilterManager.getChildProtectionRatings())
                // An empty joined rating string adds no parameter.
                if (StringUtils.isNotEmpty(s)) {
                    putValue("child_protection_rating", s, false)
                }
            }

            addRefType(SearchRequest.RefType.VOD)
            addRefType(SearchRequest.RefType.PROGRAM)
            sharedGrouping = true
            putValue("category", "movies", false)

            // Sort fields and directions pair up by position: year descending, then availability
            // time descending.
            setSort("year,availability_time", "desc,desc")
            (AppManager.dependencies as DependencyComponent).epgDmaManager.update()

            val offers = if (!ContentUtils.showUnsubscribedContent()) {
                val offerIds = AirDateCalculator.getOfferIds()
                if (StringUtils.hasItems(offerIds)) StringUtils.join(offerIds) else null
            } else {
                null
            }
            // offers is null when unsubscribed content is shown or when there are no offer ids,
            // and it is still passed to putValue in that case.
            putValue("offer_ids", offers, false)
        }
        return request
    }
}
