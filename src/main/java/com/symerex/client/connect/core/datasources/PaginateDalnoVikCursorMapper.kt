/*
 * Maps a page of DalnoVik items to ContentData through
 * RecordingManager.fetchSeriesRecordingsWithSeriesData.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.rest.data.DalnoVik
import rx.Observable

internal class PaginateDalnoVikCursorMapper(private val dataSource: BaseRecordingDataSource) : (List<DalnoVik>?) -> Observable<ContentData>? {
    override fun invoke(seriesRecordings: List<DalnoVik>?): Observable<ContentData>? {
        // hasMore comes from dalnoVikCursor, not the recording cursor, with a null cursor meaning
        // no more pages; a null page yields null.
        dataSource.hasMore = dataSource.dalnoVikCursor?.hasMore() ?: false
        return if (seriesRecordings != null) RecordingManager.fetchSeriesRecordingsWithSeriesData(seriesRecordings) as Observable<ContentData> else null
    }
}
