package com.symerex.client.workerqueue

/**
 * The worker task class for WorkerQueue tasks defined as a block that receives the task.
 */
class BlockWorkerTask(queue: WorkerQueue, private val block: (WorkerQueue.Task<Any>) -> Any) : WorkerQueue.Task<Any>(queue) {

    /**
     * The block receives this task, so it can reach the task itself while running.
     */
    override fun execute(): Any {
        return block(this)
    }
}
