package com.symerex.client.connect.core.datasources

import rx.Observable
import rx.Subscriber

/**
 * Starts fetching filtered recordings for the subscriber.
 */

class RecordingOnSubscribe(private val owner: FilteredRecordingDataSource, private val data: RecordingRequestData) :
    Observable.OnSubscribe<List<ContentData?>> {
    override fun call(sub: Subscriber<in List<ContentData?>>) {
        // Each subscription starts with a fresh empty list for collecting results.
        FilteredRecordingDataSource.fetchNextRecordingBatch(owner, data, ArrayList<ContentData?>(), sub)
    }
}
