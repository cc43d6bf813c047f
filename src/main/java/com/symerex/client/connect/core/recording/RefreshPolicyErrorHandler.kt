/*
 * An error callback for the recordings refresh policy that logs the throwable under the
 * ManageRecordings tag and does nothing else, so the error is not rethrown here.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.log.EventLogger

object RefreshPolicyErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        EventLogger.getInstance().logError("ManageRecordings", "Recordings Refresh Policy failed: $error")
    }
}
