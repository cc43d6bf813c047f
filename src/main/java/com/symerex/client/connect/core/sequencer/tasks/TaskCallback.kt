/*
 * Alert callback that acts on the task according to kind. Kind 0 completes a DeviceDeregistration,
 * kind 1 fails an AppVersionCheckTask, and any other kind runs a DeviceRegistration's next
 * sequence step. onError ignores both kind and type and always fails a GeoFenceCheck with
 * GEO_LOCATION_ERROR. If the task's class does not match, the cast throws.
 */
package com.symerex.client.connect.core.sequencer.tasks

import alert.AlertBase
import alert.ErrorAlert
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.ui.alert.SimpleException

/**
 * Handles an action callback (e.g., "OK" button) from an alert.
 */
class TaskCallback(private val task: SequencerTask, private val kind: Int) : AlertBase.ActionCallback,
    ErrorAlert.ErrorTypeCallback {

    override fun onAction() {
        when (kind) {
            0 -> (task as DeviceDeregistration).taskComplete()
            1 -> (task as AppVersionCheckTask).taskError(SimpleException("App Check Failed"))
            else -> (task as DeviceRegistration).handleSequenceStep()
        }
    }

    override fun onError(type: ErrorType?) {
        val geoFenceCheck = task as GeoFenceCheck
        geoFenceCheck.taskError(SimpleException(ErrorType.GEO_LOCATION_ERROR))
    }
}
