/*
 * Turns a resource name or a content URI into a KindValuePair that holds a ContentDataSource and
 * the request it should run. createSource maps fixed names to source types and builds offer
 * filters, recents queries, paged, recording or recommendation requests. createSourceForUri either
 * feeds app: URIs back into createSource or builds popularity and search requests from
 * JSON-endpoint URIs. Both return null when nothing matches.
 */
package app.request

import android.net.Uri
import androidx.media3.exoplayer.hls.KindValuePair
import app.di.DependencyComponent
import app.personalization.RecentsQuery
import app.playback.PlaybackAccess
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.Constants
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory
import com.symerex.client.connect.core.datasources.OfferFilterParams
import com.symerex.client.connect.core.datasources.PagedRequest
import com.symerex.client.connect.core.datasources.RecommendationsRequest
import com.symerex.client.connect.core.datasources.RecordingRequestData
import com.symerex.client.connect.core.datasources.RecordingRequestType
import com.symerex.client.connect.core.datasources.SearchQuery2
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.util.StringUtils
import java.util.regex.Pattern

object ContentSourceFactory {

    /**
     * Group 1 takes the word characters after "app:", any run of '?' is skipped, and group 2 takes
     * the rest if there is any: "app:offers?status=FREE" gives "offers" and "status=FREE", while
     * "app:networks" leaves group 2 null.
     */
    @JvmField
    val APP_URI_PATTERN: Pattern = Pattern.compile("app:(\\w*+)\\?*(.+)?")

    /**
     * Only offers, the three related_* resources and recommendations read the query; every other
     * name ignores it.
     */
    @JvmStatic
    fun createSource(resource: String, query: String?): KindValuePair? {
        var source: ContentDataSource<*>? = null
        var requestData: Any? = null

        when (resource) {
            "movies_on_now" -> source = ContentDataSourceFactory.createSource(ContentDataSource.Type.MOVIES_ON_NOW)
            "news_on_now" -> source = ContentDataSourceFactory.createSource(ContentDataSource.Type.NEWS_ON_NOW)
            "sports_on_now" -> source = ContentDataSourceFactory.createSource(ContentDataSource.Type.SPORTS_ON_NOW)
            "live_programs" -> source = ContentDataSourceFactory.createSource(ContentDataSource.Type.LIVE)
            "available_packages" -> {
                // Available packages filter on two purchase types plus the content type "content";
                // my_packages below lists six owned or trial types and sets no content filter.
                val packageTypes = ArrayList<String>()
                packageTypes.add("MRC_AVAILABLE")
                packageTypes.add("TRIAL_AVAILABLE")

                source = ContentDataSourceFactory.createSource(ContentDataSource.Type.OFFER)

                val params = OfferFilterParams()
                params.purchaseTypes.addAll(packageTypes)
                params.contentTypes.addAll(listOf("content"))
                requestData = params
            }
            "my_packages" -> {
                val packageTypes = ArrayList<String>()
                packageTypes.add("FREE")
                packageTypes.add("MRC_ACTIVE")
                packageTypes.add("MRC_CANCELED")
                packageTypes.add("TRIAL_ACTIVE")
                packageTypes.add("TRIAL_CANCELED")
                packageTypes.add("PREPAID")

                source = ContentDataSourceFactory.createSource(ContentDataSource.Type.OFFER)

                val params = OfferFilterParams()
                params.purchaseTypes.addAll(packageTypes)
                requestData = params
            }
            "offers" -> {
                source = ContentDataSourceFactory.createSource(ContentDataSource.Type.OFFER)

                val params = OfferFilterParams()
                requestData = params
                // With an empty query the offer params stay unfiltered.
                if (!StringUtils.isEmpty(query)) {
                    val parts = HashMap<String, List<String>?>()

                    // Trailing empty pieces are dropped, so "status=A&" yields just "status=A"; an
                    // empty piece in the middle survives but is skipped below, because splitting
                    // it leaves nothing.
                    val split = query!!.split("&").dropLastWhile { it.isEmpty() }

                    for (s in split) {
                        // "a=b=c" splits into three parts and only "b" is used; "key=" loses its
                        // empty tail and keeps just the key.
                        val pair = s.split("=").dropLastWhile { it.isEmpty() }
                        if (pair.isEmpty()) {
                            continue
                        }

                        // A key seen without a value is still registered, mapped to null.
                        if (!parts.containsKey(pair[0])) {
                            parts[pair[0]] = null
                        }

                        // A repeated key keeps only its last value list: "status=A&status=B"
                        // stores the list for B.
                        if (pair.size > 1) {
                            parts[pair[0]] = StringUtils.splitToList(pair[1])
                        }
                    }

                    // Values under "status" become purchase types, and values under
                    // "purchase_type" become content types.
                    if (parts.containsKey("status")) {
                        val values = parts["status"]
                        params.purchaseTypes.addAll(values!!)
                    }

                    if (parts.containsKey("purchase_type")) {
                        val purchaseValues = parts["purchase_type"]
                        params.contentTypes.addAll(purchaseValues!!)
                    }
                }
            }
            "resume_watching" -> {

                val vodEntryTypes: List<String>

                // Vod entries are requested only when playback access allows VOD for the user;
                // recordings and programs are always requested.
                if (PlaybackAccess.isVodAllowedForUser()) {
                    vodEntryTypes = listOf("vod", "recording", "program")
                } else {
                    vodEntryTypes = listOf("recording", "program")
                }

                source = ContentDataSourceFactory.createSource(ContentDataSource.Type.RECENTLY_WATCHED)
                val recentsQuery = RecentsQuery()
                requestData = recentsQuery

                recentsQuery.type = Constants.allCategories

                // The set removes duplicates, and its iteration order, and so the order of the
                // joined ids, is not fixed.
                val ids = HashSet<String>()
                ids.addAll(vodEntryTypes)

                recentsQuery.watched = false.toString()
                recentsQuery.limit = 25

                if (!ids.isEmpty()) {
                    // construct all the ids
                    recentsQuery.ids = StringUtils.join(ids)
                }
            }
            "related_titles" -> {
                source = ContentDataSourceFactory.createSource(ContentDataSource.Type.RELATED_TO_RECENTS)
                // The three related_* resources share one source type and differ in the
                // PagedRequest's first argument, 3, 2 or 1; series and movies also cap pages at 16
                // items.
                requestData = PagedRequest(3, query)
            }
            "related_to_series" -> {
                source = ContentDataSourceFactory.createSource(ContentDataSource.Type.RELATED_TO_RECENTS)
                requestData = PagedRequest(2, query)
                source.setPageSize(16)
            }
            "related_to_movies" -> {
                source = ContentDataSourceFactory.createSource(ContentDataSource.Type.RELATED_TO_RECENTS)
                requestData = PagedRequest(1, query)
                source.setPageSize(16)
            }
            "recently_recorded_series" -> {
                source = ContentDataSourceFactory.createSource(ContentDataSource.Type.RECENTLY_RECORDED)
                requestData = RecordingRequestData(RecordingRequestType.SERIES)
            }
            "recently_recorded_movies" -> {
                source = ContentDataSourceFactory.createSource(ContentDataSource.Type.RECENTLY_RECORDED)
                requestData = RecordingRequestData(RecordingRequestType.INDIVIDUAL_MOVIES)
            }
            "recently_recorded", "recently-recorded" -> {
                source = ContentDataSourceFactory.createSource(ContentDataSource.Type.RECENTLY_RECORDED)
                requestData = RecordingRequestData(RecordingRequestType.INDIVIDUAL_ALL)
            }
            "recommendations" -> {
                source = ContentDataSourceFactory.createSource(ContentDataSource.Type.PROFILE_RECOMMENDATION)
                val recommendationsRequest = RecommendationsRequest()
                requestData = recommendationsRequest
                val shouldApplyFilters = StringUtils.isNotEmpty(query)
                // Query filters are parsed only when a query is present and enhanced
                // recommendations are supported; otherwise the request keeps its defaults.
                if (shouldApplyFilters && ContentUtils.supportsEnhancedRecommendations()) {
                    recommendationsRequest.parseQuery(query, false)
                }
            }
            "recommended_movies" -> {
                source = ContentDataSourceFactory.createSource(ContentDataSource.Type.PROFILE_RECOMMENDATION)
                val recommendationsRequest = RecommendationsRequest()
                requestData = recommendationsRequest
                recommendationsRequest.putValue("recommendation_type", SearchRequest.RecommendationType.MOVIE.value(), false)
            }
            "recommended_series" -> {
                source = ContentDataSourceFactory.createSource(ContentDataSource.Type.PROFILE_RECOMMENDATION)
                val recommendationsRequest = RecommendationsRequest()
                requestData = recommendationsRequest
                recommendationsRequest.putValue("recommendation_type", SearchRequest.RecommendationType.SERIES.value(), false)
            }
            "networks" -> {
                source = ContentDataSourceFactory.createSource(ContentDataSource.Type.NETWORK)
                // Networks start from the source's own request, which must be a SearchRequest, and
                // widen it to program and VOD references.
                val request = source.createRequestData() as SearchRequest
                request.addRefType(SearchRequest.RefType.PROGRAM)
                request.addRefType(SearchRequest.RefType.VOD)
                requestData = request
            }
        }

        // Resources that set no request, such as the on-now and live ones, fall back to the
        // source's createRequestData; every non-null result is tagged with kind 6.
        return if (source == null) null else KindValuePair(6, source, requestData ?: source.createRequestData())
    }

    @JvmStatic
    fun createSourceForUri(itemId: String?, uri: String?): KindValuePair? {

        var source: ContentDataSource<*>? = null
        var requestData: Any? = null

        // A null or empty URI returns null before any parsing.
        if (StringUtils.isEmpty(uri)) {
            return null
        }

        // The branches are tried in order, so a URI starting with "app:" never reaches the
        // JSON-endpoint checks, and popular.json takes precedence over search.json.
        if (StringUtils.isNotEmpty(uri) && uri!!.startsWith("app:")) {
            val matcher = APP_URI_PATTERN.matcher(uri)
            if (matcher.find()) {
                // This pattern always has two groups, so both checks pass; group 2 is null when
                // nothing follows the resource name.
                val resource = if (matcher.groupCount() >= 1) matcher.group(1) else ""
                val query = if (matcher.groupCount() >= 2) matcher.group(2) else ""

                // The item id is tried first as a resource name, with the URI's query; only when
                // it names no known resource does the URI's own resource apply. For example, item
                // id "recommendations" with "app:offers?x=1" builds a recommendations request.
                val contentBinding = createSource(itemId!!, query)
                return contentBinding ?: createSource(resource, query)

            }
        } else if (uri!!.contains("popular.json?")) {
            val query = Uri.parse(uri).encodedQuery
            val recommendationRequest = RecommendationsRequest()
            requestData = recommendationRequest
            source = ContentDataSourceFactory.createSource(ContentDataSource.Type.POPULARITY_RECOMMENDATION)
            recommendationRequest.parseQuery(query, true)
            recommendationRequest.applyDefaults = false
            // The region is overwritten only when the query already carried a region key; the new
            // value comes from the EPG DMA manager.
            if (recommendationRequest.params.containsKey("region")) {
                recommendationRequest.putValue("region", (AppManager.dependencies as DependencyComponent).epgDmaManager.region, false)
            }
        } else if (uri.contains("search.json?")) {
            source = ContentDataSourceFactory.createSource(ContentDataSource.Type.FULL_SEARCH_QUERY)
            val searchRequest = SearchQuery2()
            requestData = searchRequest
            searchRequest.useGrouping = false
            // The substring starts at the '?', which the contains check guarantees exists, so
            // "/search.json?q=x" passes "?q=x".
            searchRequest.parseQuery(uri.substring(uri.indexOf('?')), true)
            searchRequest.applyFilters = false
        } else if (uri.contains("shared.json?")) {
            source = ContentDataSourceFactory.createSource(ContentDataSource.Type.FULL_SEARCH_QUERY)
            val searchRequest = SearchQuery2()
            requestData = searchRequest
            // Shared queries differ from search queries by grouping results and setting "regions"
            // from the EPG DMA manager.
            searchRequest.useGrouping = true
            searchRequest.parseQuery(uri.substring(uri.indexOf('?')), true)
            searchRequest.putValue("regions", (AppManager.dependencies as DependencyComponent).epgDmaManager.region, false)
            searchRequest.applyFilters = false
        }

        // A URI that matches none of the endpoint checks leaves source null and returns null here.
        return if (source == null) null else KindValuePair(6, source, requestData ?: source.createRequestData())

    }
}
