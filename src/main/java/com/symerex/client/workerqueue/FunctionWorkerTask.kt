package com.symerex.client.workerqueue

/**
 * A WorkerQueue task that runs a function without parameters.
 */
class FunctionWorkerTask(queue: WorkerQueue, private val function: () -> Any) : WorkerQueue.Task<Any>(queue) {

    /**
     * The function's result becomes the task's result.
     */
    override fun execute(): Any {
        return function()
    }
}
