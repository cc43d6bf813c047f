/*
 * Runs the device check step of a sequence through the shared DeviceManagerHelper. execute first
 * stores the sequence type and this task's callback on the helper. It then picks an action from
 * the helper's flow type and the sequence type: create a sequence, run a device status check, or
 * register the device. The helper later reports through the callback, which becomes taskComplete
 * or taskError.
 */
package com.symerex.client.connect.core.sequencer.tasks

import app.di.DependencyComponent

import android.content.Context
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.device.DeviceCheckCallback
import com.symerex.client.connect.core.device.DeviceCheckTaskListener
import com.symerex.client.connect.core.device.DeviceManagerHelper
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.sequencer.task.SequencerTask

/**
 * Task running the device check for the current flow and sequence type.
 *
 */
class DeviceCheckTask(
    private val sequenceType: DeviceManagerHelper.SequenceType,
    private val deviceManagerHelper: DeviceManagerHelper,
    appContext: Context,
) : SequencerTask(appContext) {
    /**
     * Connects the helper's outcome to this task. execute installs it on the helper, so results
     * reach the task only for work started after execute ran.
     */
    private val deviceCheckCallback: DeviceCheckCallback = object : DeviceCheckCallback {
        /** Complete task successfully  */
        override fun onSuccess() {
            taskComplete()
        }

        /** Task error  */
        override fun onFailure(ex: Throwable) {
            EventLogger.getInstance().logWarn(TAG, "onFailure taskError ${ex.message}")
            taskError(ex)
        }
    }

    override fun execute() {
        // Both values are set before any branch below starts work, so the helper already has this
        // sequence type and callback when it reports back.
        deviceManagerHelper.sequenceType = sequenceType
        deviceManagerHelper.deviceCheckCallback = deviceCheckCallback

        EventLogger.getInstance().logDebug(
            "DeviceManagerHelper",
            "FlowType is " + deviceManagerHelper.flowType.name + ", " + "and SequenceType is " + sequenceType.name
        )

        // Any other flow type, and any sequence type besides APP_LAUNCH and LOGIN under
        // ASSOCIATE_DUMMY_ACCOUNT, starts nothing here.
        when (deviceManagerHelper.flowType) {
            DeviceManagerHelper.FlowType.ENABLING_DEVICE -> deviceManagerHelper.createSequence(
                null,
                DeviceCheckTaskListener(deviceManagerHelper),
                null
            )
            DeviceManagerHelper.FlowType.ASSOCIATE_DUMMY_ACCOUNT -> {
                when (sequenceType) {
                    DeviceManagerHelper.SequenceType.APP_LAUNCH -> {
                        // A non-zero timestamp takes the status-check path, using the helper's
                        // device manager and status callback. A zero timestamp registers the
                        // device instead.
                        if (deviceManagerHelper.user.lastRegistrationSuccessTimeStamp != 0L)
                            DeviceStatusCheck(
                                deviceManagerHelper.deviceManager,
                                deviceManagerHelper.deviceStatusCallback,
                                deviceManagerHelper.context,
                            ).execute()
                        else
                            deviceManagerHelper.registerDevice()
                    }
                    // Login builds the "launch_sequence" sequence with no listener and the
                    // helper's registration callback.
                    DeviceManagerHelper.SequenceType.LOGIN -> deviceManagerHelper.createSequence(
                        "launch_sequence",
                        null,
                        deviceManagerHelper.deviceRegistrationCallback
                    )
                    else -> {}
                }
            }
            else -> {}
        }
    }

    override fun isCompleted(): Boolean {
        // The step counts as completed once the helper is done, or when the network manager
        // reports no connection.
        return deviceManagerHelper.done() || !(AppManager.dependencies as DependencyComponent).networkManager.connected
    }

    companion object {
        private const val TAG = "DeviceCheck"
    }
}
