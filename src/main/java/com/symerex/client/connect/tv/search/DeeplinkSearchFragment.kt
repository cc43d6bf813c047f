/*
 * Builds the browse data source and the screen title from a deep link's URI. createDataSource
 * parses the URI query into QueryParams, chooses a source type by the link's last path segment and
 * pairs it with a matching request. getSectionTitle parses the same URI again and builds a title
 * from the sport, category, genre, character, actor and q parameters. Both need flowAction to be
 * set: the first throws IllegalStateException without it, and the second fails on the non-null
 * assertion.
 */
package com.symerex.client.connect.tv.search

import androidx.media3.exoplayer.hls.KindValuePair
import app.browse.BrowseBaseFragment
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory
import com.symerex.client.connect.core.datasources.FallbackCompositeRequest
import com.symerex.client.connect.core.datasources.RecommendationsRequest
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.util.QueryParams
import com.symerex.client.connect.core.util.QueryPlaceholderResolver
import com.symerex.client.connect.core.util.SearchPageTitle
import com.symerex.client.connect.core.util.SearchParamMapper
import app.di.DependencyComponent

class DeeplinkSearchFragment : BrowseBaseFragment() {

    /**
     * Errors are not shown as such; every failure ends in the empty state with the getEmptyMessage
     * text.
     */
    override fun showError(error: Throwable) {
        showEmptyState()
    }

    override fun createDataSource(): KindValuePair {
        val flowAction = flowAction ?: throw IllegalStateException("No Deeplink provided.")

        val uri = flowAction.uri

        val extractParams = QueryParams()
        extractParams.parseUrl(uri)
        val params = extractParams.params
        // Placeholders are resolved on the parsed map before any request below is built from
        // extractParams.
        QueryPlaceholderResolver.resolvePlaceholders(params)

        var source: ContentDataSource<*>? = null
        var request: Any? = null
        when {
            // Segment names match ignoring case, so "Popular" and "POPULAR" also take this branch.
            flowAction.lastSegment.equals("popular", ignoreCase = true) -> {
                source = ContentDataSourceFactory.createSource(ContentDataSource.Type.POPULARITY_RECOMMENDATION_WITH_FALLBACK)
                // Recommendations are fetched without the cache. A search request built from the
                // same params, with fallback enabled, is paired with them in a
                // FallbackCompositeRequest.
                val recommendations = RecommendationsRequest(extractParams)
                recommendations.useCache = false
                val searchParams = SearchParamMapper.toSearchParams(extractParams)
                val query = SearchRequest(searchParams)
                query.withFallback = true
                request = FallbackCompositeRequest(recommendations, query)
            }
            flowAction.lastSegment.equals("profile_recommendations", ignoreCase = true) -> {
                source = ContentDataSourceFactory.createSource(ContentDataSource.Type.PROFILE_RECOMMENDATION_WITH_FALLBACK)
                val recommendations = RecommendationsRequest(extractParams)
                recommendations.useCache = false
                val searchParams = SearchParamMapper.toSearchParams(extractParams)
                val query = SearchRequest(searchParams)
                query.withFallback = true
                request = FallbackCompositeRequest(recommendations, query)
            }
            // Plain search passes extractParams straight to SearchRequest, without going through
            // SearchParamMapper.
            flowAction.lastSegment.equals("search", ignoreCase = true) -> {
                source = ContentDataSourceFactory.createSource(ContentDataSource.Type.SEARCH_RESULT)
                val query = SearchRequest(extractParams)
                query.withFallback = true
                request = query
            }
        }

        // Any other segment leaves source null and is rejected here.
        if (source == null) {
            throw IllegalArgumentException("Unsupported Deeplink.")
        }

        return KindValuePair(6, source, request)
    }

    override fun getSectionTitle(): String {
        val flowAction = flowAction!!
        val uri = flowAction.uri

        val extractParams = QueryParams()
        extractParams.parseUrl(uri)
        val params = extractParams.params

        val recommendationType = params["recommendation_type"]

        var contentType = ""
        // The content type is chosen in this order. A sport, organization or teams_list key makes
        // it Sport, even when movie or series params are also present. Otherwise a movie
        // recommendation_type or category=movies gives Movie, then a series match gives Show, and
        // if nothing matches it stays empty.
        if (params.containsKey("sport") || params.containsKey("organization") || params.containsKey("teams_list")) {
            contentType = "Sport"
        } else if (SearchRequest.RecommendationType.MOVIE.value.equals(recommendationType) || "movies".equals(params["category"])) {
            contentType = "Movie"
        } else if (SearchRequest.RecommendationType.SERIES.value.equals(recommendationType) || "series".equals(params["ref_types"])) {
            contentType = "Show"
        }

        val result: String = when (contentType) {
            "Sport" -> {
                val sport = params["sport"]?.let { SearchPageTitle.firstSegment(it) }
                val team = params["teams_list"]?.let { SearchPageTitle.firstSegment(it) }
                val organization = params["organization"]?.let { SearchPageTitle.firstSegment(it) }
                // Organization wins over team and sport. Without it, team and sport are joined
                // with a space; with only teams_list present the joined string ends in a space,
                // which trim removes before title casing.
                organization?.let { SearchPageTitle.toTitleCase(it) }
                    ?: SearchPageTitle.toTitleCase("${team ?: ""} ${sport ?: ""}".trim())
            }
            "Movie", "Show" -> {
                val genre = params["genre"] ?: params["genre_list"] ?: ""
                val q = params["q"] ?: ""
                val characters = params["characters_list"] ?: ""
                val actors = params["actors_list"] ?: ""
                when {
                    // With no q, the type is made plural when anything else narrows it:
                    // genre=comedy alone gives " comedy Movies " before title casing and trimming.
                    // With q set but no genre or characters, the type is dropped, so the title is
                    // built from q alone.
                    q.isEmpty() -> if (genre.isNotEmpty() || actors.isNotEmpty() || characters.isNotEmpty()) contentType += "s"
                    genre.isEmpty() && characters.isEmpty() -> contentType = ""
                    else -> {} // Keep the result as it is
                }
                var title = SearchPageTitle.toTitleCase("$characters $genre $contentType $q")
                    .trim()
                // Actors are appended after everything else, so the title ends as "... with
                // <actors>".
                if (actors.isNotEmpty()) title = "$title with ${SearchPageTitle.toTitleCase(actors)}"
                title
            }
            else -> {
                val genre = params["genre"] ?: params["genre_list"] ?: ""
                val q = params["q"] ?: ""
                val characters = params["characters_list"] ?: ""
                val actors = params["actors_list"] ?: ""
                // Without a content type, a link with no characters gives genre and q, and actors
                // are appended to them or used alone. Characters need a genre; otherwise the title
                // is empty and the default below is used.
                if (characters.isEmpty()) {
                    var title = SearchPageTitle.toTitleCase("$genre $q").trim()
                    if (actors.isNotEmpty()) {
                        title = if (title.isNotEmpty()) {
                            "$title with ${SearchPageTitle.toTitleCase(actors)}".trim()
                        } else {
                            SearchPageTitle.toTitleCase(actors)
                        }
                    }
                    title
                } else if (genre.isNotEmpty()) {
                    var title = SearchPageTitle.toTitleCase("$characters $genre $q").trim()
                    if (actors.isNotEmpty()) {
                        title = "$title with ${SearchPageTitle.toTitleCase(actors)}"
                        title = title.trim()
                    }
                    title
                } else {
                    ""
                }
            }
        }

        // Any empty title, including the characters-without-genre case, falls back to the default
        // voice search title resource.
        return result.ifEmpty {
            (AppManager.dependencies as DependencyComponent)
                .stringProvider
                .getString(R.string.voice_search_default_title)
        }
    }

    override fun getEmptyMessage(): String {
        return (AppManager.dependencies as DependencyComponent)
            .stringProvider
            .getString(R.string.voice_search_empty_state_message)
    }

    override fun getScreenName(): String {
        return DeeplinkSearchFragment::class.java.simpleName
    }

    override fun getReferrerCategory(): ContentInfo.ReferrerCategoryType {
        return ContentInfo.ReferrerCategoryType.SEARCH
    }
}
