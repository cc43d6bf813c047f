/*
 * Logs a failure to load the recording usage summary as an error under the
 * RecordingsRefreshPolicyHandler tag, with the throwable's text.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.log.EventLogger

internal object UsageSummaryErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        EventLogger.getInstance().logError("RecordingsRefreshPolicyHandler", "Error loading recording usage summary: $error")
    }
}
