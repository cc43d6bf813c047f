/*
 * Runs tasks one at a time from the front. Skipped tasks are dropped, each started task calls
 * runNext through QueueCompletion when it completes, and onQueueEmpty fires once none remain.
 */
package tasks

import com.symerex.client.connect.core.log.EventLogger
import java.util.LinkedList

class TaskQueue() {
    val tasks = LinkedList<Task>()
    var onQueueEmpty : (() -> Unit)? = null

    fun runNext() {
        val task = tasks.pollFirst()

        EventLogger.getInstance().logDebug("DevDebug", "runNextTask(): ${task}")

        if (task == null) {
            onQueueEmpty?.invoke()
        } else if (task.shouldSkip()) {
            runNext()
        } else {
            task.completion = QueueCompletion(this)
            task.run()
        }
    }
}
