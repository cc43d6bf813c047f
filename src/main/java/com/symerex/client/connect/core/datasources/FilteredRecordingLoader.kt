/*
 * Supplies the deferred load for a filtered recording source: after clearing hasMore it returns
 * empty for zero quota, an error for any request type other than INDIVIDUAL_ALL (null included),
 * and otherwise streams recordings through RecordingOnSubscribe.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.recording.QuotaType
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.ui.alert.SimpleException
import rx.Observable
import rx.functions.Func0

class FilteredRecordingLoader(
    private val owner: FilteredRecordingDataSource,
    private val requestType: RecordingRequestType?,
    private val data: RecordingRequestData
) : Func0<Observable<ContentData>> {

    override fun call(): Observable<ContentData> {
        // This is cleared first, so the empty and error paths also report no more pages.
        owner.hasMore = false

        // Check if user has zero quota - if so, return empty observable
        if (RecordingManager.quotaType === QuotaType.ZERO) {
            return Observable.empty()
        }

        when (requestType) {
            RecordingRequestType.INDIVIDUAL_ALL -> {
                // The cursor is built once and reused by later calls.
                if (owner.recordingCursor == null) {
                    owner.recordingCursor = owner.MoviesOrSeriesCursor(
                        owner.pageSize,
                        owner.getIndividualRecordingSpec()
                    )
                }
                return Observable.unsafeCreate(RecordingOnSubscribe(owner, data))
            }

            else -> return Observable.error(SimpleException("This type of ContentData is not supported"))
        }

    }
}
