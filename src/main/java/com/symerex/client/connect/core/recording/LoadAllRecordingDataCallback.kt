package com.symerex.client.connect.core.recording

import lh.q_2

/**
 * Empties the model's per-type data when invoked with the subscription.
 */
class LoadAllRecordingDataCallback(private val model: ManageRecordingsModel) : (q_2) -> Unit {
    override fun invoke(subscription: q_2) {
        model.dataByType.clear()
    }
}
