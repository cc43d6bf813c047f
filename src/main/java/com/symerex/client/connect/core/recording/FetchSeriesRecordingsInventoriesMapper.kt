/*
 * Emits every SeriesData in a series response's inventories list as a separate Observable item,
 * keeping list order, then completes.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.SeriesData
import com.symerex.client.rest.data.SeriesResponse
import rx.Observable

object FetchSeriesRecordingsInventoriesMapper : (SeriesResponse) -> Observable<SeriesData> {
    /**
     * @return SeriesData observable from a SeriesResponse
     */
    override fun invoke(response: SeriesResponse): Observable<SeriesData> {
        return Observable.from(response.inventories)
    }
}
