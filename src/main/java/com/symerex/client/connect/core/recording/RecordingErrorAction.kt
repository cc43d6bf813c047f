/*
 * Error handler for recording streams, switched on type, which casts loader to match. Type 0 marks
 * a legacy loader's loadState as "error". Type 1 posts a new recording meter model built from the
 * current usage summary and logs the failure. Any other type treats loader as a program id and
 * logs that fetching that program's recording failed, with the error message.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.mobile.recordings.RecordingMeterModel
import java.util.Objects

class RecordingErrorAction(val loader: Any,
                           val type: Int)
    : rx.functions.Action1<Throwable> {

    override fun call(throwable: Throwable) {
        if (type == 0) {
            val recordingLoader = loader as LegacyRecordingLoader
            recordingLoader.loadState = "error"
        } else if (type == 1) {
            val viewModel = loader as ManageRecordingsViewModel
            viewModel.usageSummary.postValue(RecordingMeterModel(Objects.requireNonNull(viewModel.recordingManager), RecordingManager.getRecordingUsageSummary()))
            EventLogger.getInstance().logError("ManageRecordings", "error refreshing recording meter: {}", throwable)
        } else {
            val programId = loader as String
            val error = "Failed to fetch individual recording for program id '$programId' with error '${throwable.message}'"
            EventLogger.getInstance().logError(RecordingManager.tag, error)
        }
    }
}
