/*
 * A sequencer task that registers the device and decides how to recover from failure, based on the
 * flow type and sequence type it was built with. isCompleted skips the task once the helper
 * reports the device registered. execute calls DeviceManager.register and leaves success to a
 * LifecycleTaskRunner. In the polling flow, an error goes to the callback and the task completes.
 * In other flows, a device-limit error shows an alert, and any other error just completes the
 * task. handleSequenceStep maps the sequence type to a logout, an error or completion.
 */
package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import alert.ErrorAlert as Alert
import app.helpers.CommonUtils
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.device.DeviceManager
import com.symerex.client.connect.core.device.DeviceManagerHelper
import com.symerex.client.connect.core.device.DeviceRegisterCallback
import com.symerex.client.connect.core.lifecycle.LifecycleTaskRunner
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.rest.data.device.DeviceErrors

class DeviceRegistration(val deviceManagerHelper: DeviceManagerHelper,
                         val deviceManager: DeviceManager,
                         val loginController: LoginController,
                         val sequenceType: DeviceManagerHelper.SequenceType,
                         val flowType: DeviceManagerHelper.FlowType,
                         callback: DeviceManagerHelper.RegistrationListener?,
                         val deviceToken: String?,
                         appContext: Context)
    : SequencerTask(appContext) {

    /**
     * The RegistrationListener passed in is stored as a DeviceRegisterCallback with no cast, so it
     * must be assignable to that type.
     */
    val callback: DeviceRegisterCallback? = callback

    override fun isCompleted(): Boolean {
        return deviceManagerHelper.isDeviceRegistered()
    }

    override fun execute() {
        // A null token is sent as an empty string. The flag is true only for FlowType.POLLING.
        DeviceManager.register(deviceToken ?: "", DeviceManagerHelper.FlowType.POLLING == flowType)
                .subscribe(LifecycleTaskRunner(this, 6), { error: Throwable ->
                    EventLogger.getInstance().logWarn("DeviceRegistration", "Registration error - " + error.message)

                    // In the polling flow a failure never halts the sequence: the listener, if
                    // present, gets the error and the task completes.
                    if (DeviceManagerHelper.FlowType.POLLING == flowType) {
                        EventLogger.getInstance().logDebug("DeviceRegistration", "Polling Flow, calling deviceRegistrationCallback onFailure and complete the task")
                        if (null != callback) {
                            callback.onFailure(error)
                        }
                        taskComplete()
                    } else {
                        EventLogger.getInstance().logWarn("DeviceRegistration", "Registration Only Flow, handling error")
                        // Only device-limit errors raise an alert in the non-polling flow. The
                        // alert uses error code 1, action code 2 and report code 1. Any other
                        // error is only logged before the task completes.
                        if (DeviceErrors.isDeviceLimitError(error)) {
                            val builder = Alert.ErrorAlertBuilder(ErrorType.GENERIC_ERROR)
                            builder.titleId = R.string.device_limit_can_not_add_device_title
                            builder.messageId = R.string.device_limit_can_not_add_device_message
                            builder.errorReport = CommonUtils.createErrorReport(1, "DLI", error)
                            builder.analyticsCategory = "NONE"
                            builder.disableCancel()
                            builder.errorCallback = TaskErrorHandler(this, 1)
                            builder.actionCallback = TaskCallback(this, 2)
                            builder.show()
                        } else {
                            taskComplete()
                        }
                    }

                })
    }

    /**
     * For LOGIN, the task completes only inside the logout callback, after logout finishes.
     * REGISTER_DEVICE fails the task with an exception, and TERMS_AGREE completes it. Any other
     * sequence type does nothing here.
     */
    fun handleSequenceStep() {
        when (sequenceType) {
            DeviceManagerHelper.SequenceType.LOGIN -> loginController.logUserOut { taskComplete() }
            DeviceManagerHelper.SequenceType.REGISTER_DEVICE -> taskError(Exception("Device registration taskError"))
            DeviceManagerHelper.SequenceType.TERMS_AGREE -> taskComplete()
            else -> {}
        }
    }
}
