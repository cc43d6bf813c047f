/*
 * Builds the device registration, and the optional status check, as one sequential task sequence
 * and reacts to their results. A successful registration stamps the time in preferences and, in
 * the polling flow, starts status polling. A failed one in the polling flow schedules registration
 * polling. The poller calls back here either to register again or to run a single status check,
 * and a reply that does not report the device active raises one deactivation alert. Unless a
 * listener is given, a sequence's end goes to deviceCheckCallback, so that field must be set
 * before any such sequence ends.
 */
package com.symerex.client.connect.core.device

import alert.AlertBase
import alert.SimpleAlert
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.helpers.AudioCapabilitiesHolder
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.lifecycle.AppLifecycle
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.sequencer.task.CoreTask
import com.symerex.client.connect.core.sequencer.task.Sequence
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.sequencer.tasks.DeviceRegistration
import com.symerex.client.connect.core.sequencer.tasks.DeviceStatusCheck
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.rest.data.device.DeviceRegisterResponse
import com.symerex.client.rest.data.device.DeviceStatus

/**
 * Runs the device checks of the start and login sequences: registers the device against the
 * account's device limit and checks that the backend still counts it as active. A device the
 * backend has deactivated is logged out.
 */
class DeviceManagerHelper(
    val deviceManager: DeviceManager,
    val loginController: LoginController,
    private val clientConfig: ClientConfig,
    private val preferencesManager: PreferencesManager,
    val context: Context,
    private val appLifecycle: AppLifecycle
) : DevicePollingCallback {

    /** How the backend learns of this device. */
    enum class FlowType {
        POLLING,
        ENABLING_DEVICE,
        ASSOCIATE_DUMMY_ACCOUNT
    }

    /** The sequence the device check runs in. */
    enum class SequenceType {
        APP_LAUNCH,
        LOGIN,
        REGISTER_DEVICE,
        TERMS_AGREE
    }

    interface RegistrationListener : DeviceRegisterCallback

    interface StatusListener : DeviceStatusCallback

    /** The device's registrations, kept across launches. */
    inner class User {
        /**
         * Read from preferences on every access, giving 0 while no registration has succeeded; the
         * setter uses apply, so the write is saved asynchronously.
         */
        var lastRegistrationSuccessTimeStamp: Long
            get() = preferencesManager.preferences.getLong(KEY_LAST_REGISTRATION, 0L)
            set(value) {
                preferencesManager.editor.putLong(KEY_LAST_REGISTRATION, value).apply()
            }
    }

    val user = User()
    /**
     * Starts as ASSOCIATE_DUMMY_ACCOUNT; only POLLING makes the registration callbacks start the
     * poller.
     */
    var flowType = FlowType.ASSOCIATE_DUMMY_ACCOUNT
    /**
     * Passed into the DeviceRegistration task when a sequence is created, so a change only affects
     * sequences created later.
     */
    var sequenceType = SequenceType.APP_LAUNCH
    /**
     * Accessing this before it is set throws UninitializedPropertyAccessException, which happens
     * if a sequence built without a listener ends first.
     */
    lateinit var deviceCheckCallback: DeviceCheckCallback

    /** The alert telling the user that this device has been deactivated, while it shows. */
    var logoutDialog: AlertBase? = null

    /**
     * The poller reports back through onRegisterPoll and onStatusPoll, which is why this helper
     * sets itself as the callback at construction.
     */
    private val poller = DeviceStatePoller(clientConfig).also { it.devicePollingCallback = this }

    val deviceRegistrationCallback: RegistrationListener = object : RegistrationListener {
        override fun onSuccess(response: DeviceRegisterResponse) {
            user.lastRegistrationSuccessTimeStamp = System.currentTimeMillis()
            if (flowType == FlowType.POLLING) {
                poller.startDeviceStatusCheckPolling()
            }
        }

        override fun onFailure(throwable: Throwable) {
            EventLogger.getInstance().logWarn(TAG, "Registration failed: {}", throwable)
            if (flowType == FlowType.POLLING) {
                // The interval is read as a string from the last stored register response; a
                // missing, unparsable, zero or negative value falls back to DEFAULT_POLL_SECONDS.
                // For example, "0" parses to 0, which is not above 0, so 300 is used.
                val interval = response()?.device_register_poll_interval?.toLongOrNull() ?: -1L
                poller.startDeviceRegistrationPolling(if (interval > 0) interval else DEFAULT_POLL_SECONDS, -1L)
            }
        }
    }

    val deviceStatusCallback: StatusListener = object : StatusListener {
        override fun onSuccess(deviceStatus: DeviceStatus) {
            // Both false and null count as inactive, because only an explicit true skips the
            // alert.
            if (deviceStatus.is_device_active != true) {
                showDeactivatedAlert()
            }
        }

        override fun onFailure(throwable: Throwable) {
            EventLogger.getInstance().logWarn(TAG, "Device status check failed: {}", throwable)
        }
    }

    /** True when this device needs no check: the device limit check is off, or it is registered. */
    fun isDeviceRegistered(): Boolean = deviceManager.registeredProvider() || deviceManager.registerResponse != null

    /**
     * True when the current sequence has nothing left to check: the device limit check is off, or
     * there is no signed-in session (logged out, no active profile, lite UX) to register for.
     */
    fun done(): Boolean = deviceManager.registeredProvider() || deviceManager.isSessionActive

    /** Registers the device; the result reaches the device check callback. */
    fun registerDevice() {
        // Uses the shared registration callback, so a success stamps the registration time and the
        // polling flow reacts as that callback decides.
        createSequence("launch_sequence", null, deviceRegistrationCallback)
    }

    /**
     * Runs the registration and, when the config asks for it, the status check one after the
     * other. Their end goes to [listener], or else to the device check callback.
     */
    fun createSequence(logSource: String?, listener: CoreTask.Listener2?, registrationListener: RegistrationListener?) {
        // Registration always runs first; the status check is appended only when
        // enable_device_status_check is on.
        val tasks = mutableListOf<SequencerTask>(
            DeviceRegistration(this, deviceManager, loginController, sequenceType, flowType, registrationListener, logSource, context)
        )
        if (clientConfig.getBoolean("enable_device_status_check")) {
            tasks.add(DeviceStatusCheck(deviceManager, deviceStatusCallback, context))
        }
        val sequence = Sequence.SequentialTaskSequence(tasks, AudioCapabilitiesHolder())
        // A given listener replaces the default entirely, so deviceCheckCallback then hears
        // nothing from this sequence.
        sequence.listener = listener ?: object : CoreTask.Listener2 {
            override fun onCompleted() = deviceCheckCallback.onSuccess()
            override fun onError(throwable: Throwable) = deviceCheckCallback.onFailure(throwable)
        }
        sequence.execute()
    }

    override fun onRegisterPoll() {
        // Each registration poll runs the full sequence again, including the status check when the
        // config enables it.
        registerDevice()
    }

    override fun onStatusPoll() {
        // A status poll runs a lone status check outside any sequence, and its result reaches only
        // deviceStatusCallback.
        DeviceStatusCheck(deviceManager, deviceStatusCallback, context).execute()
    }

    private fun response(): DeviceRegisterResponse? = deviceManager.registerResponse

    /** Tells the user that the device was deactivated; closing the alert logs them out. */
    private fun showDeactivatedAlert() {
        // While logoutDialog is set, further inactive replies return here, so only one alert is
        // raised.
        if (logoutDialog != null) {
            return
        }
        val builder = SimpleAlert.SimpleAlertBuilder()
        builder.titleId = R.string.device_limit_can_not_add_device_title
        builder.messageId = R.string.device_limit_can_not_add_device_message
        builder.dismissListener = DismissDispatcher(this, 0)
        val alert = builder.build()
        // Set before the show is posted, so a second reply that arrives before the alert appears
        // still finds it and returns.
        logoutDialog = alert
        // The status check answers on an io thread; the alert shows on the main thread.
        Handler(Looper.getMainLooper()).post { appLifecycle.getCurrentActivity()?.let { alert.show(it) } }
    }

    companion object {
        private const val TAG = "DeviceManagerHelper"
        /**
         * Holds the time of the last successful registration, in milliseconds since the epoch, as
         * read from System.currentTimeMillis.
         */
        private const val KEY_LAST_REGISTRATION = "device_last_registration_success_time"
        private const val DEFAULT_POLL_SECONDS = 300L
    }
}
