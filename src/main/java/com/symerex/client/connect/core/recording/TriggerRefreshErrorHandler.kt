/*
 * Logs a failed recordings refresh as an error under the RecordingsRefreshPolicyHandler tag, with
 * the throwable's text.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.log.EventLogger

internal object TriggerRefreshErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        EventLogger.getInstance().logError("RecordingsRefreshPolicyHandler", "Refresh failed with error: $error")
    }
}
