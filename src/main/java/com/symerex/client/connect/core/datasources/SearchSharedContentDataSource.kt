/*
 * Runs a single-page search through the guide API, using the shared-grouping V2 endpoint when
 * ContentUtils enables it and the original endpoint otherwise. fetch sets length to pageSize if
 * absent and offset to pageIndex. It then maps the response through SearchPageMapper and emits
 * each result item, completing empty when there are none.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.util.StringUtils
import rx.Observable
import rx.functions.Func1
import com.symerex.client.rest.data.SearchDetailsResponse
import com.symerex.client.connect.core.util.QueryParams
import app.request2.SearchPageMapper
import app.request2.SearchResult

class SearchSharedContentDataSource : ContentDataSource<SearchQuery2>(ContentDataSource.Type.SEARCH_SHARED, SearchQuery2::class.java) {

    public override fun supportsPaging(): Boolean {
        return false
    }

    override fun fetch(query: SearchQuery2?): Observable<ContentData> {
        query?.putIfAbsent("length", pageSize.toString())
        if (query != null) QueryParams.putInt(query, "offset", pageIndex)

        return AppManager.sessionHelper.onDemandService.guideApi.let { guideApi ->
            val cacheTime = MobiRestConnector.CACHE_TIME_DEFAULT
            val params = query?.params
            val pageIndex = pageIndex

            val responseObs = if (ContentUtils.isSharedGroupingV2Enabled()) {
                guideApi.searchDetailsWithSharedGroupingV2(cacheTime, params)
            } else {
                guideApi.searchDetailsWithSharedGrouping(cacheTime, params)
            }
            responseObs.map(SearchPageMapper(pageIndex) as Func1<SearchDetailsResponse, SearchResult>).flatMap { result: SearchResult? ->
                hasMore = false
                val items = result?.items
                if (items != null && StringUtils.isNotEmpty(items)) {
                    Observable.from(items)
                } else {
                    Observable.empty()
                }
            }
        }
    }
}
