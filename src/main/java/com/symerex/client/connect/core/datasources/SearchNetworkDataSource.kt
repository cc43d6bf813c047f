package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.KotlinFunctionAdapter
import com.symerex.client.connect.core.ondemand.SearchRequest
import app.di.DependencyComponent
import rx.Observable

/**
 * Loads the full provider-network list in one search, then fetches details for it in slices of up
 * to 30 cached results.
 */
class SearchNetworkDataSource : ContentDataSource(
    ContentDataSource.Type.SEARCH_NETWORK,
    SearchRequest::class.java
) {
    val results = ArrayList<Any?>()

    /**
     * Reports no paging even though fetchContent slices results by pageIndex itself.
     */
    override val supportsPaging: Boolean
        get() = false

    override fun createRequestData(): Any {
        val request = SearchRequest()
        request.put("facets", SearchRequest.Facet.PROVIDER_NETWORKS.value())
        return request
    }

    override fun fetchContent(requestData: Any?): Observable<*> {
        val searchRequest = requestData as SearchRequest?

        return when (results.isEmpty()) {
            true -> {
                val client = AppManager.sessionHelper.onDemandService
                // The request must be non-null here; its region is set from the current EPG DMA
                // before each search.
                searchRequest!!.setRegion(
                    (AppManager.dependencies as DependencyComponent).epgDmaManager.getRegion()
                )

                val o = client.search(searchRequest)
                o.l(DataSourceMapper(this, 3))
            }
            else -> when (hasMore) {
                true -> {
                    val start = pageIndex
                    // The end index is capped at results.size: start 60 with 75 results gives
                    // items 60 to 74. subList is a view over results, not a copy.
                    val page: MutableList<Any?> = results.subList(start, Math.min(start + 30, results.size))
                    val single = AppManager.sessionHelper.networksService
                        .fetchNetworks(page)
                    val networkDetails = `SearchNetworkContentDataSource$getNetworkDetails$1`(this)

                    Observable.s(
                        rx.Single.a(single.h(KotlinFunctionAdapter(networkDetails, 2)))
                    )
                }
                else -> Observable.empty<Any>()
            }
        }
    }
}
