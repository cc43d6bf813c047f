/*
 * Rx no-argument action that marks the given DmaTask complete when it is called.
 */
package com.symerex.client.connect.core.sequencer.tasks

import rx.functions.Action0

/**
 * Completes the DMA task.
 */
class DmaCompletionAction(private val task: DmaTask) : Action0 {
    override fun call() {
        task.taskComplete()
    }
}
