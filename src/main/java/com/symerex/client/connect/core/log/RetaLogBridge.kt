/*
 * Receives log callbacks from the Reta library's logger and passes them to RetaProxy.log, which
 * routes them into EventLogger.
 */
package com.symerex.client.connect.core.log

import com.torvatro.kmm.reta.log.LogLevel
import retalogger.Logger2Impl

class RetaLogBridge(val proxy:RetaProxy) : Logger2Impl.Listener {
    /**
     * callback for logging events from reta library
     */
    override fun onLog(
        level: LogLevel,
        tag: String,
        logMessage: String,
        e: Exception?
    ) {
        var message = logMessage
        // When an exception is given, its message is appended in brackets, for example "upload
        // failed [timeout]".
        if (e != null) {
            message =
                "$logMessage [${e.message}]"
        }

        RetaProxy.log(proxy, tag, message, level)
    }
}
