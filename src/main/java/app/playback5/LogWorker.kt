/*
 * As an event subscriber it also queues each event's name as a debug line on a single-thread
 * executor, so lines come out in submission order; the filter is checked when a line is written,
 * not when it is logged.
 */
package app.playback5

import android.util.Log
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.RetaEvent
import com.symerex.client.connect.core.log.event.`EventConstants$LogLevel`
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Writes log lines, in the order they were logged, on its own thread; also logs the name of every
 * posted event. Nothing is written while EventLogger is disabled or below its log level.
 */
class LogWorker : EventSubscriber() {
    @JvmField
    val executor: ExecutorService = Executors.newSingleThreadExecutor { Thread(it, "LogWorker") }

    fun write(tag: String?, level: `EventConstants$LogLevel`, threadName: String?, message: String) {
        val logger = EventLogger.getInstance()
        // A level whose ordinal is below that of the logger's current level is dropped, and so is
        // everything while the logger is disabled.
        if (!logger.enabled || level.ordinal < logger.logLevel.ordinal) return
        val line = "[$threadName] $message"
        when (level) {
            `EventConstants$LogLevel`.VERBOSE -> Log.v(tag, line)
            `EventConstants$LogLevel`.DEBUG -> Log.d(tag, line)
            `EventConstants$LogLevel`.INFO -> Log.i(tag, line)
            `EventConstants$LogLevel`.WARN -> Log.w(tag, line)
            else -> Log.e(tag, line)
        }
    }

    override fun processEvent(event: RetaEvent) {
        // The thread name is read inside the task, so event lines always show the worker thread,
        // not the thread that posted the event.
        executor.execute { write(TAG, `EventConstants$LogLevel`.DEBUG, Thread.currentThread().name, "Event: " + event.eventName) }
    }

    companion object {
        private const val TAG = "Event"
    }
}
