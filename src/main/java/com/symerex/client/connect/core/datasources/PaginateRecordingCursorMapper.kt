/*
 * Maps a page of recordings to ContentData with program data, without the newest-first sort the
 * companion applies.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.rest.data.Recording
import rx.Observable

internal class PaginateRecordingCursorMapper(private val dataSource: BaseRecordingDataSource) : (List<Recording>?) -> Observable<ContentData>? {
    override fun invoke(recordings: List<Recording>?): Observable<ContentData>? {
        // hasMore comes from the recording cursor before the null check, with a null cursor
        // meaning no more pages; a null page yields null.
        dataSource.hasMore = dataSource.recordingCursor?.hasMore() ?: false
        return if (recordings != null) RecordingManager.fetchIndividualRecordingsWithPrograms(recordings) as Observable<ContentData> else null
    }
}
