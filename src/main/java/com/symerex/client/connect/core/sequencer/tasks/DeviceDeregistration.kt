/*
 * A sequencer task that removes the device's registration on the server unless a preference,
 * provider or profile state makes that unnecessary. isCompleted decides whether execute is needed.
 * execute sends the deregister call with the auth token, the admin profile id and the native
 * device id held by DeviceManager, and runs ResetTask(0) when that call completes. Success goes to
 * a LifecycleTaskRunner. Failure shows an error alert whose callbacks lead back to this task.
 */
package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import alert.ErrorAlert as Alert
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.device.DeviceManager
import com.symerex.client.connect.core.device.ResetTask
import com.symerex.client.connect.core.lifecycle.LifecycleTaskRunner
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.util.StringUtils
import app.flags.FeatureFlags2 as PrefFlags
import app.helpers.CommonUtils

class DeviceDeregistration(val deviceManager: DeviceManager, context: Context) : SequencerTask(context) {

    override fun isCompleted(): Boolean {
        // The result is true, and execute is skipped, when any of these holds: the ignore
        // preference is set, a provider is registered, there is no register response, the admin
        // profile id is null or empty, or lite UX mode is on. Deregistration runs only when none
        // of them holds.
        return if (PrefFlags.getFlag(R.string.pref_config_ignore_device_registration_result) == true || // If the device should ignore the result, return success automatically
                DeviceManager.registeredProvider() ||
                null == DeviceManager.registerResponse || // If the device has no register response, return success, otherwise deregister the device
                StringUtils.isEmpty(DeviceManager.profileManager.adminProfile?.profile_id) ||
                DeviceManager.profileManager.isLiteUXMode()) {
            true
        } else false
    }

    override fun execute() {
        DeviceManager.convertError(DeviceManager.coreAPI.deregisterDevice(
                DeviceManager.authController.getAuthToken(),
                DeviceManager.profileManager.adminProfile?.profile_id,
                DeviceManager.registerResponse?.native_device_id)
                .doOnCompleted(ResetTask(0)), "Device Deregister", false)
                .subscribe(LifecycleTaskRunner(this, 5), { error: Throwable ->
                    val builder = Alert.ErrorAlertBuilder(ErrorType.GENERIC_ERROR)
                    // disableCancel is called on the alert. Its error handler and action callback
                    // are both tied back to this task with code 0, and the error report is built
                    // with code 3.
                    builder.titleId = R.string.unified_error_title
                    builder.messageId = R.string.deregister_device_failed_message
                    builder.errorReport = CommonUtils.createErrorReport(3, "DLI", error)
                    builder.analyticsCategory = "NONE"
                    builder.disableCancel()
                    builder.errorCallback = TaskErrorHandler(this, 0)
                    builder.actionCallback = TaskCallback(this, 0)
                    builder.show()
                })
    }
}
