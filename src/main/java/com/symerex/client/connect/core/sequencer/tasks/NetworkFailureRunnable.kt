package com.symerex.client.connect.core.sequencer.tasks

/**
 * Failure handler.
 * @param task the parent task to forward the failure to.
 */
class NetworkFailureRunnable(private val task: NetworkCheckTask) : Runnable {
    /**
     * Network failure is forwarded to the parent task as an error carrying a fixed message.
     */
    override fun run() = task.taskError(Exception("Failed to acquire network."))
}
