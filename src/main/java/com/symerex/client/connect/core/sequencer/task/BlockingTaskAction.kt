package com.symerex.client.connect.core.sequencer.task

import app.helpers.AudioCapabilitiesHolder
import com.symerex.client.connect.core.log.EventLogger
import java.util.concurrent.CountDownLatch
import rx.CompletableEmitter
import rx.functions.Action1

class BlockingTaskAction(
    private val task: SequencerTask,
    private val transformer: AudioCapabilitiesHolder
) : Action1<Any?> {
    lateinit var countDownLatch: CountDownLatch
    var error: Throwable? = null

    override fun call(any: Any?) {
        val emitter: CompletableEmitter = any as CompletableEmitter
        // An already completed task is not run again and completes at once.
        if (task.isCompleted()) {
            EventLogger.getInstance().logInfo("Sequence", "Task Already Completed: [" + task.taskName + "]")
            emitter.onCompleted()
        } else {
            // cancelling the emitter cancels the task
            emitter.setCancellation(TaskCancellable(task))

            // the task listener counts the latch down once the task completes or fails
            countDownLatch = CountDownLatch(1)
            // The listener must be set before execute, or a task that finishes synchronously would
            // never release the latch.
            task.listener = LatchTaskListener(task, this)

            EventLogger.getInstance().logInfo("Sequence", "Task Executing... [" + task.taskName + "]")
            task.execute()

            //NOTE: next we block here!! till the latch is notified by listener via task completion
            try {
                // Blocks the subscribing thread until the task completes or fails, so this must
                // not run on the main thread.
                countDownLatch.await()

                val error = this.error
                if (error != null) {
                    EventLogger.getInstance().logDebug("Sequence", "Exception for task: " + task + " exception: " + error)
                    emitter.onError(error)
                } else {
                    emitter.onCompleted()
                }

            } catch (e: InterruptedException) {
                // An interrupt while waiting is reported as an error; the task itself keeps
                // running.
                emitter.onError(e)
            }

        }
    }

}
