package com.symerex.client.connect.core.datasources

import rx.functions.Action0
import rx.Subscriber

/**
 * Fetches the next batch of recordings while the page is not full and the cursor may still have more,
 * otherwise completes the subscriber.
 */
class FilteredRecordingPageTask(
    @JvmField val dataSource: FilteredRecordingDataSource,
    @JvmField val data: RecordingRequestData,
    @JvmField val filteredList: MutableList<ContentData>,
    @JvmField val subscriber: Subscriber<in ContentData>
) : Action0 {

    override fun call() {
        // hasMore is refreshed on every call so it reflects the cursor even when the page is
        // already full; no cursor counts as no more.
        dataSource.hasMore = dataSource.recordingCursor?.hasMore() ?: false
        if (filteredList.size < dataSource.pageSize) {
            // A null cursor means nothing has been fetched yet, so the first batch must still be
            // requested.
            if (dataSource.recordingCursor == null || dataSource.recordingCursor!!.hasMore()) {
                FilteredRecordingDataSource.fetchNextBatch(dataSource, data, filteredList, subscriber)
            } else {
                // The cursor is exhausted, so a short page is emitted as it is rather than waiting
                // for more.
                subscriber.onCompleted()
            }
        } else {
            subscriber.onCompleted()
        }
    }
}
