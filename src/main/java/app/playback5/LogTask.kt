/*
 * A Runnable that holds everything needed to write one line later, so the message is formatted
 * only when it runs.
 */
package app.playback5

import com.symerex.client.connect.core.log.event.`EventConstants$LogLevel`
import org.slf4j.helpers.MessageFormatter

/**
 * One log line waiting for the log worker: the message with its "{}" placeholders filled from
 * [format] in order.
 */
class LogTask(
    private val worker: LogWorker,
    private val tag: String?,
    private val level: `EventConstants$LogLevel`,
    private val threadName: String?,
    private val message: String,
    private val format: Array<out Any?>?,
) : Runnable {

    override fun run() {
        // Without arguments the message is written as is, literal braces included; "took {} ms"
        // with 12 becomes "took 12 ms".
        val text = if (format.isNullOrEmpty()) message else MessageFormatter.arrayFormat(message, format).message
        worker.write(tag, level, threadName, text ?: message)
    }
}
