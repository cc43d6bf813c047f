/*
 * Serves network search in two phases that depend on whether results is empty. While results is
 * empty, fetch runs an on-demand navigator search tagged with the provider-networks facet and the
 * EPG region. Once results holds entries, each fetch takes up to 30 of them from pageIndex and
 * loads their network details.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import com.symerex.client.rest.data.Navigator
import rx.functions.Func1
import com.symerex.client.connect.core.ondemand.SearchRequest
import app.di.DependencyComponent
import rx.Observable

class SearchNetworkDataSource : ContentDataSource<SearchRequest>(
    ContentDataSource.Type.SEARCH_NETWORK,
    SearchRequest::class.java
) {
    /**
     * Entries are cast to String when a page is passed to fetchNetworks.
     */
    val results = ArrayList<Any?>()

    /**
     * Reports no paging even though fetch slices results by pageIndex itself.
     */
    override fun supportsPaging(): Boolean = false

    override fun createRequestData(): SearchRequest {
        val request = SearchRequest()
        request.put("facets", SearchRequest.Facet.PROVIDER_NETWORKS.value())
        return request
    }

    override fun fetch(requestData: SearchRequest?): Observable<ContentData> {
        val searchRequest = requestData

        return when (results.isEmpty()) {
            true -> {
                val client = AppManager.sessionHelper.onDemandService
                // requestData must be non-null when this branch runs, and the region is set before
                // the search is issued.
                searchRequest!!.setRegion(
                    (AppManager.dependencies as DependencyComponent).epgDmaManager.getRegion()
                )

                val o = client.searchNavigators(searchRequest)
                o.flatMap(DataSourceMapper(this, 3) as Func1<List<Navigator>, Observable<ContentData>>)
            }
            else -> when (hasMore) {
                true -> {
                    val start = pageIndex
                    // For example, with 75 results, pageIndex 30 gives indices 30 to 59 and
                    // pageIndex 60 gives 60 to 74.
                    val page: MutableList<Any?> = results.subList(start, Math.min(start + 30, results.size))
                    val single = AppManager.sessionHelper.networksService
                        .fetchNetworks(page as List<String>)

                    single.toObservable().flatMap { NetworkDetailsMapper(this).invoke(it) }
                }
                else -> Observable.empty()
            }
        }
    }
}
