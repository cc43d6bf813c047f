/*
 * Runs a guide search for one request and turns the reply into a stream of content items. When the
 * parameters mark a channel search, the items are the guide channels named by the hits; otherwise
 * they are the built search results. The request is first adjusted in place with the timezone, the
 * page window and default regions. An empty offset filter list fails the call before any search is
 * made.
 */
package com.symerex.client.connect.core.datasources

import app.di.DependencyComponent

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.core.util.FilterManager
import rx.Observable

/**
 * A [ContentDataSource] implementation for channel search results.
 */
internal class ChannelSearchResultDataSource : ContentDataSource<SearchRequest>(Type.CHANNEL_SEARCH_RESULT, SearchRequest::class.java) {
    /**
     * Fixes the page size at 25 when the source is constructed.
     */
    init {
        pageSize = DEFAULT_PAGE_SIZE
    }

    override fun fetch(requestData: SearchRequest): Observable<ContentData> {
        val request = requestData
        FilterManager.applyTimezone(request)

        request.setPageSize(pageIndex, pageSize)

        val params = request.params
        // Regions from the DMA manager are added only when the request does not already carry a
        // regions parameter.
        if (!params.containsKey("regions")) {
            request.regions = (AppManager.dependencies as DependencyComponent).epgDmaManager.regions
        }

        val onDemand = AppManager.sessionHelper.onDemandService
        val offsetFilters = request.offsetFilters
        // An empty offset filter list yields an error stream instead of a search.
        if (offsetFilters.isEmpty()) {
            return Observable.error(Exception("Request parameters are invalid"))
        }
        request.clearLength()
        val channelSearch = ContentUtils.isChannelSearch(params)
        // Select the API method based on the request parameters.
        val apiCall = if (request.sharedGrouping) {
            onDemand.guideApi.searchWithSharedGrouping(request.searchType, params)
        } else {
            onDemand.guideApi.search(request.searchType, params)
        }

        // Channel hits are the guide's channels of those ids; other hits are loaded as search
        // results.
        return apiCall.flatMap { reply ->
            if (channelSearch) {
                val epg = AppManager.sessionHelper.epgService
                // Hits whose ref id matches no guide channel are dropped by mapNotNull, so the
                // stream can hold fewer items than there were hits.
                Observable.from(reply.hits.mapNotNull { hit -> epg.getChannel(hit.ref_id) }.map { ContentDataFactory.fromChannel(it) })
            } else {
                onDemand.buildSearchResults(request, reply).toObservable().flatMap { Observable.from(it.items) }
            }
        }
    }

    override fun supportsPaging(): Boolean {
        return false
    }

    companion object {
        private val DEFAULT_PAGE_SIZE = 25
    }
}
