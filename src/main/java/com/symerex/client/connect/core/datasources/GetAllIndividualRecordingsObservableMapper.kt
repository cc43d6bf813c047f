/*
 * Maps a page of recordings to ContentData sorted newest first.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.rest.data.Recording
import rx.Observable

internal class GetAllIndividualRecordingsObservableMapper(private val dataSource: BaseRecordingDataSource) : (List<Recording>?) -> Observable<ContentData>? {
    override fun invoke(recordings: List<Recording>?): Observable<ContentData>? {
        // hasMore is set before the null check, so it updates even for a null page, which yields
        // null; a null cursor counts as no more pages.
        dataSource.hasMore = dataSource.recordingCursor?.hasMore() ?: false
        return if (recordings != null) BaseRecordingDataSource.updateRecordingsWithProgramData(recordings) else null
    }
}
