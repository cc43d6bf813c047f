/*
 * Singleton function that logs a failed usage-summary refresh with the throwable's text, under the
 * "SettingsViewModel" tag.
 */
package com.symerex.client.connect.tv.settings

import com.symerex.client.connect.core.log.EventLogger

object UsageSummaryErrorLogger : (Throwable) -> Unit {
    override operator fun invoke(e: Throwable) = EventLogger.getInstance().logError("SettingsViewModel", "Usage Summary refresh failed: $e")
}
