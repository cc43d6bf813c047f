/*
 * Acts as an Action0: calling it passes the action name to RecordingManager.logRecordingInfo and
 * returns nothing.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.ProgramData
import rx.functions.Action0

/**
 * Logs a recording request on a program once it has run.
 */
class RecordingApiCallAction(
    private val programData: ProgramData,
    private val recordingId: String?,
    private val quotaType: String?,
    private val action: String
) : Action0 {
    override fun call() = RecordingManager.logRecordingInfo(action)
}
