package com.symerex.client.workerqueue

import java.util.concurrent.ThreadFactory

/**
 * Used by WorkerQueue to create its threads with the given name.
 */
class WorkerQueueThreadFactory(private val queue: WorkerQueue, private val threadName: String) : ThreadFactory {

    /**
     * The queue passed to the constructor is unused here; every thread gets the same name.
     */
    override fun newThread(runnable: Runnable): Thread {
        return WorkerQueue.WorkerThread(runnable, threadName)
    }
}
