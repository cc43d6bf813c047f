package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.recording.api.GuideRecordingApi
import com.symerex.client.rest.data.RecordingUsageSummary
import java.util.concurrent.Callable

/**
 * Callable used to load the recording usage summary.
 */
class RecordingUsageCallable(val payload: Any?,
                             private val kind: Int) : Callable<Any?> {

    companion object {
        const val KIND_CLEAR = 0
        const val KIND_UPDATE = 1
    }

    /**
     * Either wraps the usage summary from the recording manager or requests it from the backend.
     */
    override fun call(): Any? {
        // Any kind other than KIND_CLEAR, including unknown values, takes the backend path.
        when (kind) {
            KIND_CLEAR -> {
                // For KIND_CLEAR the payload must be a ManageRecordingsViewModel, otherwise the
                // cast throws.
                val summary: RecordingUsageSummary = (payload as ManageRecordingsViewModel).recordingManager.getRecordingUsageSummary()
                return rx.Single.just(summary)
            }
            else -> {
                val api: GuideRecordingApi = RecordingManager.api
                // For the update path the payload must be a String, which is passed as the second
                // argument of the usage summary call.
                return api.service.getRecordingUsageSummary(api.getSessionId(), payload as String?,
                        api.profileProvider.activeProfileId).toSingle()
            }
        }
    }
}
