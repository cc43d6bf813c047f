/*
 * Error-alert callback that ignores the error type. Kind 0 completes a DeviceDeregistration, and
 * any other kind runs a DeviceRegistration's next sequence step. A task of another class makes the
 * cast throw.
 */
package com.symerex.client.connect.core.sequencer.tasks

import alert.ErrorAlert
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.ui.alert.ErrorType

/**
 * Handles and forwards a retry callback from an alert.
 */
class TaskErrorHandler(private val task: SequencerTask, private val kind: Int) :
    ErrorAlert.ErrorTypeCallback {

    override fun onError(type: ErrorType?) {
        when (kind) {
            0 -> (task as DeviceDeregistration).taskComplete()
            else -> (task as DeviceRegistration).handleSequenceStep()
        }
    }
}
