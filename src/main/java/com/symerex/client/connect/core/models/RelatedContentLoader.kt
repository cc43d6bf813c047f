/*
 * Finds content related to a given item and returns it as an RxJava 3 Single of a list, using one
 * of two paths. loadRelated picks the path: clips and music from a vod reference go through
 * buildGenreRequest and searchOnDemand, and everything else goes through
 * buildRecommendationRequest and the related-content source. RxJava 1 streams from the service and
 * the source are converted to RxJava 3 and subscribed on the io scheduler. The region filter,
 * client config, user regions and on-demand service are read once, when the loader is constructed.
 */
package com.symerex.client.connect.core.models

import app.di.DependencyComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory
import com.symerex.client.connect.core.datasources.ContentDataUtils
import com.symerex.client.connect.core.datasources.RecommendationsRequest
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.rest.data.VideoOnDemandData
import com.symerex.client.util.StringUtils
import io.reactivex.rxjava3.core.Single
import java.util.Objects
import rx.Observable

class RelatedContentLoader {
    /**
     * Captured once here, while buildRecommendationRequest checks supportsEnhancedRecommendations
     * again on every call.
     */
    val regionFilter = ContentUtils.supportsEnhancedRecommendations()
    val clientConfig = (AppManager.dependencies as DependencyComponent).clientConfig
    val userRegions: String = (AppManager.dependencies as DependencyComponent).profileManager.getUserRegions()
    val onDemand = AppManager.sessionHelper.onDemandService

    fun buildGenreRequest(vodData: VideoOnDemandData): SearchRequest {
        val genreList = vodData.genre_list
        // Genres are joined with commas, e.g. [drama, comedy] gives drama,comedy; a list without
        // items gives an empty genre value.
        val genre = if (StringUtils.hasItems(genreList)) {
            StringUtils.listToString(genreList, ",")
        } else ""

        val request = SearchRequest()
        request.setRefType(SearchRequest.RefType.VOD)
        request.addParam("genre_list", genre, false)
        request.addParam("category", "music", false)
        request.addParam("media_class", "tv,vod", false)
        // Newest availability comes first, limited to range 0 to 20, with caching bypassed and
        // results scoped to the regions read at construction.
        request.setSort("start_of_availability", "desc")
        request.cacheControl = "no-cache"
        request.setRange(0, 20)
        request.setRegions(userRegions)
        return request
    }

    fun buildRecommendationRequest(content: ContentData, requireExcludedNetwork: Boolean): RecommendationsRequest? {
        val recommendationRequest = RecommendationsRequest()
        val tagline = content.tagline
        recommendationRequest.recommendationType = tagline
        // With enhanced recommendations, a missing tagline means no request; without them, the
        // empty tagline is sent as the type.
        if (tagline.isNullOrEmpty() && ContentUtils.supportsEnhancedRecommendations()) {
            return null
        }

        val recommendationType: SearchRequest.RecommendationType
        // For a series the content id is the id recommended against.
        if (content.type == ContentData.Type.SERIES) {
            recommendationRequest.refType = "series"
            recommendationRequest.refId = content.id
            recommendationRequest.refTypes = listOf("series")
            recommendationType = SearchRequest.RecommendationType.SERIES
        } else if (content.contentType == ContentData.ContentType.MOVIE) {
            // A specific vod id is chosen only without enhanced recommendations; in enhanced mode
            // a movie request carries just the shared_ref ref type.
            if (!ContentUtils.supportsEnhancedRecommendations()) {
                if ("vod".equals(content.refTypeName, ignoreCase = true)) {
                    recommendationRequest.refId = content.id
                    recommendationRequest.refTypes = listOf("vod")
                } else if ("shared_ref".equals(content.refTypeName, ignoreCase = true)) {
                    var vodId: String? = null
                    if ("shared_ref".equals(content.refTypeName, ignoreCase = true)) {
                        // The first child whose ref type name is vod, in any case, supplies the
                        // id, e.g. children of types program then VOD with id 7 give refId 7.
                        for (child in content.getChildren()) {
                            if ("vod".equals(child.refTypeName, ignoreCase = true)) {
                                vodId = child.id
                                break
                            }
                        }
                    }
                    // If a shared reference has no vod child, refId stays null.
                    recommendationRequest.refId = vodId
                    recommendationRequest.refTypes = listOf("vod")
                }
            }
            recommendationRequest.refType = "shared_ref"
            recommendationType = SearchRequest.RecommendationType.MOVIE
        } else {
            // Items that are neither series nor movies get no recommendation request.
            return null
        }

        recommendationRequest.putValue("recommendation_type", recommendationType.toString(), false)

        // The network filter is added only when requested and the content has non-empty exclusive
        // networks.
        if (requireExcludedNetwork) {
            val exclusiveNetworks = ContentDataUtils.getExclusiveNetworks(content, clientConfig)
            if (StringUtils.isNotEmpty(exclusiveNetworks)) {
                recommendationRequest.putValue("network", exclusiveNetworks, false)
            }
        }

        return recommendationRequest
    }

    fun loadRelated(content: ContentData?): Single<List<ContentData>> {
        content ?: return Single.just(emptyList())

        // With the region filter on, no item counts as vod, so every non-placeholder item takes
        // the recommendations path.
        var isVod = !regionFilter && "vod".equals(content.refTypeName, ignoreCase = true)

        return when {
            content.isTbaPlaceholder -> Single.just(emptyList())

            content.contentType == ContentData.ContentType.CLIP && isVod -> {
                val request = buildGenreRequest(content.vod)
                // The genre request is a music search; a clip's is not limited to a category.
                request.removeParam("category")
                request.addParam("em_format_ssi", "clip,feature", false)
                searchOnDemand(request)
            }

            content.contentType == ContentData.ContentType.MUSIC && isVod -> {
                val request = buildGenreRequest(content.vod)
                request.addParam("category", "music", false)
                request.addParam("media_class", "tv,vod", false)
                searchOnDemand(request)
            }

            else -> {
                val source = ContentDataSourceFactory.createSource(ContentDataSource.Type.RELATED_CONTENT)
                source.setPageSize(15)

                // A null recommendation request, as for items that are neither series nor movies,
                // yields an empty list without querying the source.
                val request = buildRecommendationRequest(content, true) ?: return Single.just(emptyList())
                val data = hu.akarnokd.rxjava3.interop.RxJavaInterop.toV3Observable(source.load(request))

                // toList gathers every emitted item into one list once the source completes.
                data.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).toList()
            }
        }
    }

    fun searchOnDemand(request: SearchRequest): Single<List<ContentData>> {
        val result = onDemand.searchItems(request)
        val subscribed = hu.akarnokd.rxjava3.interop.RxJavaInterop.toV3Observable(result).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
        // Each response maps to its item list, so the stream carries one list per response.
        val mapped = subscribed.map { response -> response.items }
        // an empty list is emitted when the search yields nothing
        val defaultItem = emptyList<ContentData>()
        Objects.requireNonNull(defaultItem, "defaultItem is null")
        // single emits the default when the stream is empty and fails if more than one response
        // arrives.
        return mapped.single(defaultItem)
    }
}
