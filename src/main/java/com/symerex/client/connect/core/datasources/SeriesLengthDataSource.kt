/*
 * Builds a series popularity request, restricted to playable series when configured, with offer
 * filtering. It then sets the source's page size from the request's length.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.CoreServices
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.core.util.FilterManager
import com.symerex.client.util.StringUtils
import app.helpers.AirDateCalculator

class SeriesLengthDataSource : PopularityDataSource(ContentDataSource.Type.SERIES) {
    /**
     * Read once when the data source is created, so later config changes do not affect this
     * instance.
     */
    @JvmField
    val hideUpcomingShows =
        CoreServices.getClientConfig().getBoolean("hide_upcoming_shows")

    override fun createRequestData(): RecommendationsRequest {
        val request = RecommendationsRequest(
            "series",
            if (hideUpcomingShows) "playable" else null
        )
        request.applyDefaultParams()
        val filter = FilterManager.instance

        /*
         * Offer filtering:
         * Unless unsubscribed content is shown, add the active offer ids to the request filter.
         */
        var offerIdsStr: String? = null
        if (!ContentUtils.showUnsubscribedContent()) {
            val activeOfferIds: List<String> = AirDateCalculator.getOfferIds()
            if (StringUtils.hasItems(activeOfferIds)) {
                offerIdsStr = StringUtils.joinValues(activeOfferIds)
            }
        }
        request.putValue("offer_id", offerIdsStr, false)
        val length = request.params["length"]
        // Default params are applied above, so their length is the one read here. For example,
        // "20" gives a page size of 20, a missing length gives 50, and non-numeric text throws
        // NumberFormatException.
        pageSize = if (length != null) length.toInt() else 50

        return request
    }
}
