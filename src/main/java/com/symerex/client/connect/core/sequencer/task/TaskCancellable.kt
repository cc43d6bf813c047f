package com.symerex.client.connect.core.sequencer.task

import oh.d_2

/**
 * Lets the emitter cancel the wrapped task when its subscription is cancelled.
 */
class TaskCancellable(task: SequencerTask) : d_2 {
    private val task = task

    override fun cancel() {
        task.cancel()
    }
}
