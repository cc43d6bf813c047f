/*
 * Logs a failure to load all recordings as an error under the RecordingsRefreshPolicyHandler tag,
 * with the throwable's text.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.log.EventLogger

internal object AllRecordingsErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        EventLogger.getInstance().logError("RecordingsRefreshPolicyHandler", "Error loading all recordings: $error")
    }
}
