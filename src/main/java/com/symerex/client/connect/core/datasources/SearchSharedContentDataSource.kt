package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.util.StringUtils
import rx.Observable
import rx.internal.operators.EmptyObservableHolder
import app.request2.SearchPageMapper
import app.request2.SearchResult

class SearchSharedContentDataSource : ContentDataSource(ContentDataSource.Type.SEARCH_SHARED, SearchQuery2::class.java) {

    public override fun supportsPaging(): Boolean {
        return false
    }

    override fun createObservable(query: Any?): Observable<*> {
        (query as SearchQuery2?)?.putIfAbsent("length", pageSize.toString())
        query?.putInt("offset", pageIndex)

        return AppManager.sessionHelper.onDemandService.guideApi.let { guideApi ->
            val cacheTime = MobiRestConnector.CACHE_TIME_DEFAULT
            val params = query?.params
            val pageIndex = pageIndex

            val responseObs = if (ContentUtils.isSharedGroupingEnabled()) {
                guideApi.searchDetailsWithSharedGroupingV2(cacheTime, params)
            } else {
                guideApi.searchDetailsWithSharedGrouping(cacheTime, params)
            }
            responseObs.map(SearchPageMapper(pageIndex)).flatMap(MappingFunction({ result: SearchResult? ->
                hasMore = false
                val items = result?.items
                if (items != null && StringUtils.isNotEmpty(items)) {
                    Observable.from(items)
                } else {
                    EmptyObservableHolder.instance<Any?>()
                }
            }, 3))
        }
    }
}
