/*
 * Wraps a callback and argument so that running it invokes the callback's function.
 */
package com.symerex.client.workerqueue

class CallbackRunnable(private val callback: WorkerQueue.Callback, private val argument: Any?) : Runnable {
    override fun run() {
        callback.function.invoke(argument)
    }
}
