/*
 * A callback that takes a Subscription and empties the model's per-type recording data; the
 * subscription itself is not used.
 */
package com.symerex.client.connect.core.recording

import rx.Subscription

class LoadAllRecordingDataCallback(private val model: ManageRecordingsModel) : (Subscription) -> Unit {
    override fun invoke(subscription: Subscription) {
        model.dataByType.clear()
    }
}
