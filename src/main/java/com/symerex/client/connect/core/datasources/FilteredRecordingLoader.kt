package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.recording.QuotaType
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.ui.alert.SimpleException
import rx.Observable
import rx.functions.Func0
import rx.internal.operators.EmptyObservableHolder

class FilteredRecordingLoader(
    private val owner: FilteredRecordingDataSource,
    private val requestType: RecordingRequestType?,
    private val data: RecordingRequestData
) : Func0<Observable<*>> {

    override fun call(): Observable<*> {
        // Cleared before any check, so zero quota or an unsupported type also reports no more
        // items.
        owner.hasMore = false

        // Check if user has zero quota - if so, return empty observable
        if (RecordingManager.quotaType === QuotaType.ZERO) {
            // Users with zero quota get an empty stream rather than an error.
            return EmptyObservableHolder.instance<Any>()
        }

        when (requestType) {
            RecordingRequestType.CONDITIONAL_RECORDING -> {
                // The cursor is created once and reused, so later calls continue from where it
                // left off.
                if (owner.recordingCursor == null) {
                    owner.recordingCursor = BaseRecordingDataSource.MoviesOrSeriesCursor(
                        owner.pageSize,
                        owner.getIndividualRecordingSpec()
                    )
                }
                return Observable.unsafeCreate(RecordingOnSubscribe(owner, data))
            }

            else -> return Observable.error<Any>(SimpleException("This type of ContentData is not supported"))
        }

    }
}
