/*
 * Sends every logging call of both implemented interfaces through the private log method to the
 * one listener. That method drops low levels while debug is off and puts the default tag in place
 * of a missing one.
 */
package retalogger

import com.symerex.client.auth.LogProvider
import com.torvatro.kmm.reta.log.LogLevel
import retalogging.Logger

/**
 * The Reta SDK's log, handed to a [Listener] (the app's event log). Debug and trace lines pass only
 * while [debug] is on.
 */
class Logger2Impl(private val listener: Listener) : LogProvider.Logger2, Logger {
    var debug = false

    interface Listener {
        fun onLog(level: LogLevel, tag: String, logMessage: String, e: Exception?)
    }

    private fun log(level: LogLevel, tag: String?, message: String, e: Exception? = null) {
        // The enum's order decides here, so Debug and every level ordered below it return early
        // while debug is false. For example, v("x", "m") with debug off never reaches the
        // listener.
        if (level <= LogLevel.Debug && !debug) return
        listener.onLog(level, tag ?: TAG, message, e)
    }

    override fun d(s: String?, msg: String) = log(LogLevel.Debug, s, msg)
    override fun e(s: String?, msg: String) = log(LogLevel.Error, s, msg)
    override fun i(s: String?, msg: String) = log(LogLevel.Info, s, msg)
    override fun v(s: String?, msg: String) = log(LogLevel.Trace, s, msg)
    override fun info(message: String) = log(LogLevel.Info, TAG, message)
    override fun debug(tag: String, message: String) = log(LogLevel.Debug, tag, message)
    override fun logError(tag: String, message: String, e: Exception?) = log(LogLevel.Error, tag, message, e)

    companion object {
        private const val TAG = "RetaSDK"
    }
}
