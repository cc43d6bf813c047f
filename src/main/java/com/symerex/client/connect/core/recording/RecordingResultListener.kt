/*
 * Implementers handle results as onRecordingResult; onResult forwards both of its arguments
 * unchanged.
 */
package com.symerex.client.connect.core.recording

/**
 * A RecordingCallback told through onRecordingResult.
 */
interface RecordingResultListener : RecordingCallback {
    fun onRecordingResult(status: Int, success: Boolean)

    override fun onResult(arg: Int, args: Boolean) = onRecordingResult(arg, args)
}
