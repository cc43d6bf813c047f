/*
 * Maps a page of episode recordings to ContentData enriched with series data, unsorted.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.rest.data.Recording
import rx.Observable

internal class GetEpisodeRecordingObservableMapper(private val dataSource: BaseRecordingDataSource) : (List<Recording>?) -> Observable<ContentData>? {
    override fun invoke(recordings: List<Recording>?): Observable<ContentData>? {
        // hasMore comes from the recording cursor before the null check, with a null cursor
        // meaning no more pages; a null page yields null.
        dataSource.hasMore = dataSource.recordingCursor?.hasMore() ?: false
        return if (recordings != null) RecordingManager.fetchEpisodeRecordingsWithSeriesData(recordings) as Observable<ContentData> else null
    }
}
