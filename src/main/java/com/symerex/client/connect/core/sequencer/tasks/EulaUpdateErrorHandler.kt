/*
 * Rx error action for UpdateEulaAcceptance that logs the failure message and then its stack trace.
 */
package com.symerex.client.connect.core.sequencer.tasks

import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.util.ExceptionFormatter
import rx.functions.Action1

/**
 * Error handler triggered if the EULA handler fails.
 */
class EulaUpdateErrorHandler(private val task: UpdateEulaAcceptance) : Action1<Throwable> {
    override fun call(rawThrowable: Throwable) {
        val throwable = rawThrowable as Throwable
        EventLogger.getInstance().logError(
            "Startup Sequence",
            "Failed to update EULA status: $throwable"
        )
        // for the stack trace
        EventLogger.getInstance().logError(
            "Startup Sequence",
            ExceptionFormatter.getStackTraceString(throwable)
        )
        // The task is marked complete rather than failed with taskError, so a failed EULA update
        // still lets the step finish.
        task.taskComplete()
    }
}
