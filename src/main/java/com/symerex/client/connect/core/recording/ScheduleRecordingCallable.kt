/*
 * Builds a RecordingInput from the program, the optional recording id, the post-roll duration and
 * the device id, then sends it with the given action through RecordingManager.api and returns that
 * call's result.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.AppManager
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.RecordingInput
import com.symerex.client.util.ExceptionFormatter as DeviceUtils
import com.symerex.client.util.StringUtils
import java.util.concurrent.Callable

/**
 * Callable used to send a recording request for a program.
 */
class ScheduleRecordingCallable(private val data: ProgramData, private val recordingId: String?,
                                private val postRollDuration: String?, private val action: String) : Callable<Any> {

    /**
     * Execute the recording request to backend.
     */
    override fun call(): Any? {
        val input = RecordingInput()
        // Each optional field is set only when its value is non-empty, so a null or empty value
        // leaves that input field at its default.
        if (StringUtils.isNotEmpty(DeviceUtils.getDeviceId(AppManager.getAppContext()))) {
            input.client_device_id = DeviceUtils.getDeviceId(AppManager.getAppContext())
        }

        if (StringUtils.isNotEmpty(data.id)) {
            input.program_id = data.id
        }

        if (StringUtils.isNotEmpty(recordingId)) {
            input.recording_id = recordingId
        }

        if (StringUtils.isNotEmpty(postRollDuration)) {
            input.post_roll_duration = postRollDuration
        }

        // The list is copied from RecordingManager.netpvrTypes, so the request holds its own list.
        input.recording_devices = ArrayList(RecordingManager.netpvrTypes)

        return RecordingManager.api.sendRecordingRequest(action, input)
    }
}
