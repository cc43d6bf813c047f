/*
 * On each subscription, starts FilteredRecordingDataSource.fetchNextBatch with a new empty list,
 * so subscriptions never share collected items.
 */
package com.symerex.client.connect.core.datasources

import rx.Observable
import rx.Subscriber

/**
 * Starts fetching filtered recordings for the subscriber.
 */

class RecordingOnSubscribe(private val owner: FilteredRecordingDataSource, private val data: RecordingRequestData) :
    Observable.OnSubscribe<ContentData> {
    override fun call(sub: Subscriber<in ContentData>) {
        FilteredRecordingDataSource.fetchNextBatch(owner, data, ArrayList<ContentData>(), sub)
    }
}
