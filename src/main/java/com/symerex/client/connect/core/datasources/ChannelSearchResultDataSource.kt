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
internal class ChannelSearchResultDataSource : ContentDataSource(Type.CHANNEL_SEARCH_RESULT, SearchRequest::class.java) {
    init {
        pageSize = DEFAULT_PAGE_SIZE
    }

    /**
     * Casts without a check, so request data that is not a SearchRequest fails here with a
     * ClassCastException rather than as an error emitted through the observable.
     */
    override fun createObservable(requestData: Any): Observable<*> {
        val request = requestData as SearchRequest
        FilterManager.applyTimezone(request)

        // Paging fields are written into the request before its params are read, so the params map
        // read below carries this page's index and size of 25.
        request.setPageSize(pageIndex, pageSize)

        val params = request.params
        // A "regions" value already in the params wins; the DMA manager's regions are only filled
        // in when none was given.
        if (!params.containsKey("regions")) {
            request.regions = (AppManager.dependencies as DependencyComponent).epgDmaManager.regions
        }

        val guideApi = AppManager.sessionHelper.onDemandService
        val offsetFilters = request.offsetFilters
        val apiCall: Observable<*> =
            if (offsetFilters.isEmpty()) {
                Observable.error<Any>(Exception("Request parameters are invalid"))
            } else {
                // Length is cleared only on the path that goes on to call the API.
                request.clearLength()
                if (ContentUtils.isChannelSearch(params)) {
                    AppManager.dependencies.prepareChannelSearch()
                }
                // Select the API method based on the request parameters.
                if (request.sharedGrouping) {
                    guideApi.api.searchWithSharedGrouping(request.searchType, params)
                } else {
                    guideApi.api.search(request.searchType, params)
                }.r { reply -> reply }
            }

        // Combine the search result with the provider's result.
        return Observable.M(apiCall, AppManager.sessionHelper.settings.provider) { reply, _ -> reply }
                .l { reply -> reply }
    }

    /**
     * Returning false means only the first page of 25 results is fetched.
     */
    override fun supportsPaging(): Boolean {
        return false
    }

    companion object {
        private val DEFAULT_PAGE_SIZE = 25
    }
}
