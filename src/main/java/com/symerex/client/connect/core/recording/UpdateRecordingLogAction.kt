package com.symerex.client.connect.core.recording

import functions.Action
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.rest.data.ProgramData

/**
 * Action used to update event logger.
 */
class UpdateRecordingLogAction(private val data: ProgramData, private val recordingId: String?,
                               private val source: String?,
                               private val action: String) : Action {

    /**
     * update event logger and log the recording action.
     */
    override fun call() {
        // Passes false and an empty string with the program's shared reference and channel, so the
        // log entry is tied to this recording.
        EventLogger.getInstance().contentInfo.update(recordingId, false, "",
                data.shared_ref_id, source, data.channel_id)
        // Runs after the content info update, so the logged action uses the updated context.
        RecordingManager.logRecordingInfo(action)
    }
}
