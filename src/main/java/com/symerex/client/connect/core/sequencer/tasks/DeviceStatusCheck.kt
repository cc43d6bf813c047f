/*
 * Asks the server whether this device is still active, using the auth token, the admin profile id
 * and the native device id from DeviceManager. It reports the result to an optional listener. HTTP
 * errors are translated by MobiErrorException before they reach the error handler. Success and
 * failure both complete the task, so the sequence continues whatever status comes back.
 */
package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import com.symerex.client.connect.core.device.DeviceManager
import com.symerex.client.connect.core.device.DeviceManagerHelper
import com.symerex.client.connect.core.device.DeviceStatusCallback
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.rest.MobiErrorException
import com.symerex.client.rest.data.device.DeviceStatus

/**
 * This sequencer task is responsible for checking to see if the device is still active
 */
class DeviceStatusCheck(val deviceManager: DeviceManager, statusListener: DeviceManagerHelper.StatusListener?, appContext: Context) : SequencerTask(appContext) {

    /**
     * The StatusListener passed in is stored as a DeviceStatusCallback with no cast, so it must be
     * assignable to that type.
     */
    val statusListener: DeviceStatusCallback? = statusListener

    /**
     * This val is fixed at false. As a result isCompleted always returns false and execute runs
     * each time the sequencer reaches this task.
     */
    val completed: Boolean = false

    override fun isCompleted(): Boolean {
        return completed
    }

    override fun execute() {
        DeviceManager.coreAPI.checkDeviceStatus(DeviceManager.authController.getAuthToken(),
                DeviceManager.profileManager.adminProfile?.profile_id,
                DeviceManager.registerResponse?.native_device_id)
                .onErrorResumeNext(MobiErrorException.translateHttpExceptionSingle(DeviceStatus::class.java))
                .subscribe({ deviceStatus: DeviceStatus ->
                    EventLogger.getInstance().logDebug(TAG, "Device Status check success")
                    // A null listener skips the notification, but the task still completes.
                    statusListener?.onSuccess(deviceStatus)
                    taskComplete()
                }, { error: Throwable ->
                    EventLogger.getInstance().logWarn(TAG, "Device Status check failed")
                    // Failure is reported to the listener and not to the sequencer, which sees a
                    // normal completion.
                    statusListener?.onFailure(error)
                    taskComplete()
                })
    }

    companion object {
        private val TAG = "DeviceStatusCheck"
    }
}
