/*
 * Every SDK level is logged the same way, with the level in brackets before the message; a null
 * message or level shows as the word null.
 */
package logging

import com.symerex.client.connect.core.log.EventLogger
import ly.count.android.sdk.ModuleLog

/** Hands the Countly SDK's own log lines to the app's event log at debug level. */
class CountlyLogListener(private val kind: Int) : ModuleLog.LogCallback {
    override fun LogHappened(logMessage: String?, logLevel: ModuleLog.LogLevel?) {
        EventLogger.getInstance().logDebug("Countly", "[$logLevel] $logMessage")
    }
}
