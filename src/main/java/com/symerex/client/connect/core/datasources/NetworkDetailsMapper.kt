package com.symerex.client.connect.core.datasources

import com.symerex.client.rest.data.NetworkData
import rx.Observable

/**
 * Maps a list of NetworkData objects to an Observable of ContentData objects and updates the pagination status based on whether there are more results available.
 *
 */
internal class NetworkDetailsMapper(private val source: SearchNetworkDataSource) :
    (List<NetworkData>) -> Observable<ContentData> {
    override fun invoke(networkDataList: List<NetworkData>): Observable<ContentData> {
        // Pagination is judged from the source's full result list, not from the list passed in.
        val total = source.results.size
        // More results are assumed while at least one result lies past the current index plus 30;
        // with 50 results and index 10, hasMore is true.
        source.hasMore = total > source.pageIndex + 30

        val contentDataList = networkDataList.map { ContentDataFactory.fromNetwork(it) }
        return Observable.from(contentDataList)
    }
}
