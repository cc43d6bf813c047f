/*
 * Builds the movie recommendations request. It asks for playable items only when the config hides
 * upcoming movies, and filters by offer id only when unsubscribed content is hidden. The data
 * source's page size is then set from the request's length parameter.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.CoreServices
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.util.StringUtils
import app.helpers.AirDateCalculator

internal class PlayableMovieDataSource : PopularityDataSource(ContentDataSource.Type.MOVIE) {
    /**
     * Read from the client config once, when the instance is created.
     */
    val hideUpcomingMovies = CoreServices.getClientConfig().getBoolean("hide_upcoming_movies")
    override fun createRequestData(): RecommendationsRequest {
        val request = RecommendationsRequest("movie", if (hideUpcomingMovies) "playable" else null)
        request.applyDefaultParams()
        val offers = if (!ContentUtils.showUnsubscribedContent()) {
            val offerIds = AirDateCalculator.getOfferIds()
            if (StringUtils.hasItems(offerIds)) StringUtils.join(offerIds) else null
        } else {
            null
        }
        request.putValue("offer_id", offers, false)
        val countString = request.params["length"]
        // A missing length falls back to 50, and a non-numeric one makes toInt throw.
        val count = countString?.toInt() ?: 50
        pageSize = count
        return request
    }
}
