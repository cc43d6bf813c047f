/*
 * Runs executeSuspendingTask in a coroutine on Dispatchers.IO, keeping the Job so cancel can stop
 * it. When the job ends, success calls taskComplete and any other throwable calls taskError;
 * subclasses supply only the suspending body.
 */
package com.symerex.client.connect.core.sequencer.task

import android.content.Context
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class SuspendingCoreTask protected constructor(context: Context? = null) : SequencerTask(context) {

    private var job: Job? = null

    final override fun cancel() {
        job?.cancel(null)
    }

    final override fun execute() {
        job = CoroutineScope(Dispatchers.IO).launch {
            executeSuspendingTask()
        }.also {
            it.invokeOnCompletion { th ->
                if (th == null) {
                    taskComplete()
                } else if (th !is CancellationException) {
                    taskError(th)
                }
            }
        }
    }

    abstract suspend fun executeSuspendingTask()
}
