/*
 * Defers a task call: running it passes the stored id and argument to the task.
 */
package com.symerex.client.workerqueue

class TaskWithArgRunnable(private val task: WorkerQueue.WorkerTaskWithArg, private val taskId: Int, private val argument: Any?) : Runnable {

    override fun run() {
        task.run(taskId, argument)
    }
}
