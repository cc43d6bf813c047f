/*
 * Lets an rx emitter's cancellation cancel the wrapped SequencerTask.
 */
package com.symerex.client.connect.core.sequencer.task

import rx.functions.Cancellable

class TaskCancellable(task: SequencerTask) : Cancellable {
    private val task = task

    override fun cancel() {
        task.cancel()
    }
}
