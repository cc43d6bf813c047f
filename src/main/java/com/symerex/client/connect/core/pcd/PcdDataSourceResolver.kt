/*
 * Maps a PCD load-more path to a content data source and the request object it should run with,
 * returned as a KindValuePair built with the constant 6, or null. Paths starting with app: are
 * keyed by the word after the colon, and their requests come from mandatoryParams, playback access
 * or fixed settings. Any other path is keyed by the text before its first colon, and its encoded
 * query after '?' is parsed into a carousel or search request. Each branch asks
 * ContentDataSourceFactory for a fresh source, and an unknown key or a source that cannot be
 * created gives null.
 */
package com.symerex.client.connect.core.pcd

import android.net.Uri
import androidx.media3.exoplayer.hls.KindValuePair
import com.symerex.client.connect.core.Constants
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory
import com.symerex.client.connect.core.datasources.RecordingRequestData
import com.symerex.client.connect.core.datasources.RecordingRequestType
import com.symerex.client.connect.core.datasources.SearchQuery
import com.symerex.client.connect.core.datasources.SearchQuery2
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.util.StringUtils
import app.personalization.RecentsQuery
import app.playback.PlaybackAccess
import java.util.regex.Pattern

class PcdDataSourceResolver {
    /**
     * Group 1 takes the word characters right after app:, e.g. app:networks?x=1 gives networks;
     * any '?' and the rest go to the optional group 2, which is never read.
     */
    private val appUriPattern = Pattern.compile("app:(\\w*+)\\?*(.+)?")

    /**
     * Resolves the data source and its request data for a PCD load more URL.
     * Handles "app:" URIs (networks, recently recorded, resume watching) as well as
     * operation URLs of the form "operation:argument?query".
     *
     * @return the data source paired with its request data, or null if the URL is not supported
     */
    fun resolveDataSource(
        path: String,
        mandatoryParams: Map<String, String>
    ): KindValuePair? {
        // An empty path resolves to nothing before either form is parsed.
        if (StringUtils.isEmpty(path)) {
            return null
        }
        if (StringUtils.isNotEmpty(path) && path.startsWith("app:")) {
            val matcher = appUriPattern.matcher(path)
            // An empty key, e.g. from app:?x, matches no branch below, so ds stays null and the
            // method returns null.
            var key: String? = ""
            if (matcher.find()) {
                if (matcher.groupCount() >= 1) {
                    key = matcher.group(1)
                }
                var ds: ContentDataSource<*>? = null
                var requestData: Any? = null
                when (key) {
                    "recentlyrecorded" -> {
                        // Recently recorded uses filtered recordings of type INDIVIDUAL_ALL,
                        // narrowed by the genres mandatory parameter or an empty genre string when
                        // it is absent.
                        ds =
                            ContentDataSourceFactory.createSource(ContentDataSource.Type.FILTERED_RECORDING)
                        requestData = RecordingRequestData(
                            RecordingRequestType.INDIVIDUAL_ALL,
                            mandatoryParams["genres"] ?: ""
                        )
                    }

                    "networks" -> {
                        ds = ContentDataSourceFactory.createSource(ContentDataSource.Type.NETWORK)
                        // The network request gets both PROGRAM and VOD ref types; if the source
                        // gives no request, requestData stays null and the fallback after the when
                        // calls createRequestData again.
                        requestData = ds.createRequestData() as SearchRequest?
                        if (requestData != null) {
                            requestData.addRefType(SearchRequest.RefType.PROGRAM)
                            requestData.addRefType(SearchRequest.RefType.VOD)
                        } else {
                            requestData = null
                        }
                    }

                    "resume_watching" -> {
                        // Resume watching query: all categories, watched set to the text false, at
                        // most 25 items, and ids set to the joined content type names.
                        val resolvedContentType = RecentsQuery()
                        // VOD is included only when playback access allows it for the user:
                        // allowed gives vod, recording and program, otherwise just recording and
                        // program.
                        val contentTypes = if (PlaybackAccess.isVodAllowedForUser()) {
                            listOf("vod", "recording", "program")
                        } else {
                            listOf("recording", "program")
                        }
                        // A HashSet does not keep the list order, so the joined ids string may
                        // name the types in any order.
                        val refTypes = HashSet<String>()
                        resolvedContentType.type = Constants.allCategories
                        refTypes.addAll(contentTypes)
                        resolvedContentType.watched = false.toString()
                        resolvedContentType.limit = 25
                        if (refTypes.isNotEmpty()) {
                            resolvedContentType.ids =
                                StringUtils.join(refTypes)
                        }
                        ds =
                            ContentDataSourceFactory.createSource(ContentDataSource.Type.RECENTLY_WATCHED)
                        requestData = resolvedContentType
                    }

                    else -> {

                    }
                }
                // A result is returned only when a source was created; a missing request falls
                // back to the source's own createRequestData.
                if (ds != null) {
                    val requestData1 = requestData ?: ds.createRequestData()
                    return KindValuePair(6, ds, requestData1)
                }
            }
        } else {
            // PCD load more URL of the form "operation:argument?query"
            if (path.isEmpty()) {
                return null
            }
            // The key is everything before the first colon, e.g. getCarouselDetails:abc?x=1 gives
            // getCarouselDetails; a path with no colon uses the whole path as the key.
            val socs = path.split(":")
            var key = socs[0]
            // author is the encoded query when the path contains '?', and each branch parses it
            // still encoded; with no '?' the request keeps its defaults.
            var author = if (!path.contains("?")) {
                null
            } else {
                Uri.parse(path).encodedQuery
            }
            when (key) {
                "getCarouselDetails" -> {
                    val carouselQuery = SearchQuery()
                    // The carousel id is the text between the first colon and the first '?', e.g.
                    // abc for getCarouselDetails:abc?x=1, and it becomes the query.
                    val carouselId = path.split(":")[1].split("?")[0]
                    carouselQuery.query = carouselId
                    if (author != null) {
                        carouselQuery.parseQuery(
                            author,
                            true
                        )
                    }
                    val dataSource =
                        ContentDataSourceFactory.createSource(ContentDataSource.Type.CAROUSEL)
                    return dataSource?.let {
                        KindValuePair(
                            6,
                            it,
                            carouselQuery
                        )
                    }
                }

                "searchContent_v5_1_Network", "searchContent_v5_1" -> {
                    // Both searchContent_v5_1_Network and searchContent_v5_1 build this same
                    // network search request and source.
                    val searchRequest = SearchRequest()
                    if (author != null) {
                        searchRequest.parseQueryParams(
                            author,
                            true
                        )
                    }
                    val dataSource =
                        ContentDataSourceFactory.createSource(ContentDataSource.Type.SEARCH_NETWORK)
                    return dataSource?.let {
                        KindValuePair(
                            6,
                            it,
                            searchRequest
                        )
                    }
                }

                "searchContentSharedDetails_v5_2" -> {
                    // Shared-details search parses into SearchQuery2 rather than SearchRequest and
                    // pairs it with the SEARCH_SHARED source.
                    val searchQuery = SearchQuery2()
                    if (author != null) {
                        searchQuery.parseQuery(
                            author,
                            true
                        )
                    }
                    val ds =
                        ContentDataSourceFactory.createSource(ContentDataSource.Type.SEARCH_SHARED)

                    return ds?.let {
                        KindValuePair(
                            6,
                            it,
                            searchQuery
                        )
                    }
                }

                "searchContentSharedDetails_v5_2_facets_channel_id" -> {
                    // Same request type as the network search, but paired with the
                    // channel-with-facet shared source.
                    val searchRequest1 = SearchRequest()
                    if (author != null) {
                        searchRequest1.parseQueryParams(
                            author,
                            true
                        )
                    }
                    val ds =
                        ContentDataSourceFactory.createSource(ContentDataSource.Type.SEARCH_SHARED_CHANNEL_WITH_FACET)

                    return ds?.let {
                        KindValuePair(
                            6,
                            it,
                            searchRequest1
                        )
                    }
                }

                else -> {

                }
            }
        }
        // Reached for unknown keys, an app: path the pattern does not match, or an app: key whose
        // source could not be created.
        return null
    }
}
