/*
 * Counts down the latch BlockingTaskAction waits on when the task completes or fails.
 */
package com.symerex.client.connect.core.sequencer.task

class LatchTaskListener(
    task: SequencerTask,
    blockingAction: BlockingTaskAction
) : CoreTask.Listener2 {
    private val task: SequencerTask = task
    private val blockingAction: BlockingTaskAction = blockingAction

    override fun onCompleted() {
        blockingAction.countDownLatch.countDown()
    }

    override fun onError(ex: Throwable) {
        // Stored before countDown so the woken thread reads it.
        blockingAction.error = ex
        blockingAction.countDownLatch.countDown()
    }
}
