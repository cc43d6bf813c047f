package com.symerex.client.connect.core.sequencer.tasks

import io.reactivex.rxjava3.functions.Action

/**
 *
 * Action used by vending tasks to complete the task when it runs
 */
class TaskCompleteAction(/**
     * @return true if the task is to be completed on the run call
     */
    val shouldCompleteOnRun: Boolean, private val vendingTask: VendingTask) : Action {

    /**
     * Completes the vending task only when configured to do so; otherwise it does nothing.
     */
    override fun run() {
        if (shouldCompleteOnRun) {
            vendingTask.taskComplete()
        }
    }

}
