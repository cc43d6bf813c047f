package app.search2

import androidx.media3.exoplayer.hls.KindValuePair
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory
import com.symerex.client.connect.core.datasources.FallbackCompositeRequest
import com.symerex.client.connect.core.datasources.RecommendationsRequest
import com.symerex.client.connect.core.datasources.SearchQuery2
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.util.QueryPlaceholderResolver
import com.symerex.client.connect.core.util.SearchParamMapper
import tiles.ActionButtonData

/**
 * Creates the data source and the grid layout for an action button tile.
 */
class TileDataSourceFactory(val tile: ActionButtonData) {
    fun createDataSource(): KindValuePair? {
        val url = tile.url

        //Search request for popular items.
        if (url.contains("popular.json")) {
            // "popular.json" is checked first, so a url that also names another endpoint is still
            // treated as a popularity search.
            return createPopularitySearch(url)
        }

        // General search request
        if (url.contains("details.json") || url.contains("search.json") || url.contains("shared.json")) {
            return createGeneralSearch(url)
        }

        // Any other url gets no data source, so callers must handle null.
        return null
    }

    private fun createPopularitySearch(url: String): KindValuePair {
        /* Create filters for the recommendations request. */
        val recommendationsRequest = RecommendationsRequest()
        // Everything from the first '?' onward is kept, including the '?'. A url with no '?' gives
        // an empty query.
        val query = url.substring(url.indexOf('?').takeIf { it >= 0 } ?: url.length)
        recommendationsRequest.parseQuery(query, true)
        recommendationsRequest.useCache = false

        QueryPlaceholderResolver.resolvePlaceholders(recommendationsRequest.params)
        val searchParams = SearchParamMapper.toSearchParams(recommendationsRequest)

        // The tile's ref types are added after the mapping so they sit in the search params along
        // with the parsed filters.
        searchParams.putValue("ref_types", tile.refTypes, false)

        /* Create the search request with the filters above. */
        val request = SearchRequest(searchParams)

        request.enablePaging = true
        request.useCache = false

        // Placeholders are resolved again because the search request holds its own params,
        // separate from the recommendations request.
        QueryPlaceholderResolver.resolvePlaceholders(request.params)

        /* Set up the fallback composite request */
        val compositeRequest = FallbackCompositeRequest(recommendationsRequest, request)

        /* Place the requests into a source so that it can be used later */
        val source = ContentDataSourceFactory.createSource(
            ContentDataSource.Type.POPULARITY_RECOMMENDATION_WITH_FALLBACK
        )
        return KindValuePair(6, source, compositeRequest)
    }

    private fun createGeneralSearch(url: String): KindValuePair {
        val searchQuery = SearchQuery2()
        // Grouping is switched on only for "shared" urls.
        searchQuery.useGrouping = url.contains("shared")
        val query = url.substring(url.indexOf('?').takeIf { it >= 0 } ?: url.length)
        searchQuery.parseQuery(query, true)
        searchQuery.applyFilters = false

        QueryPlaceholderResolver.resolvePlaceholders(searchQuery.params)
        val source = ContentDataSourceFactory.createSource(ContentDataSource.Type.FULL_SEARCH_QUERY)
        return KindValuePair(6, source, searchQuery)
    }

    fun getGridLayout(): String {
        val aspect = tile.aspect

        // Poster is the default: only an aspect that names "landscape" and not "poster" (case
        // ignored) gets the landscape grid.
        return if (aspect.contains("poster", true) || !aspect.contains("landscape", true)) {
            "poster_grid"
        } else {
            "landscape_grid"
        }
    }
}
