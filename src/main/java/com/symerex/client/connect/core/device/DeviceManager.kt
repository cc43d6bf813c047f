/*
 * Holds the services and device identity needed to register this device with the backend, and
 * keeps the last registration response. init must run before register or isSessionActive, because
 * they read lateinit properties that throw until assigned. register builds a Device from the
 * identity providers and sends it with the current auth token and active profile. The response is
 * stored on success, and the call is then passed through convertError, which decides whether a
 * failure reaches the caller or is treated as success.
 */
package com.symerex.client.connect.core.device

import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.Constants
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.rest.CoreAPI
import com.symerex.client.rest.MobiErrorException
import com.symerex.client.rest.data.device.Device
import com.symerex.client.rest.data.device.DeviceRegisterResponse
import com.symerex.client.util.ExceptionFormatter
import com.symerex.client.util.StringUtils
import rx.Completable

object DeviceManager {

    @JvmField
    var registerResponse: DeviceRegisterResponse? = null
    /**
     * These are functions rather than values, so every register call reads the current
     * registration state, id and type.
     */
    lateinit var registeredProvider: () -> Boolean
    lateinit var deviceId: () -> String
    lateinit var deviceType: () -> String
    lateinit var loginController: LoginController
    lateinit var coreAPI: CoreAPI
    lateinit var profileManager: ProfileManager
        /**
         * Only DeviceManager can reassign this, so outside code sets it through init.
         */
        private set
    lateinit var authController: AuthController

    /**
     * Hands over the services and the device's identity; [registeredProvider] tells whether the
     * device counts as registered without asking the backend.
     */
    fun init(coreAPI: CoreAPI,
             authController: AuthController,
             profileManager: ProfileManager,
             loginController: LoginController,
             registeredProvider: () -> Boolean,
             deviceId: () -> String,
             deviceType: () -> String) {
        this.coreAPI = coreAPI
        this.authController = authController
        this.profileManager = profileManager
        this.loginController = loginController
        this.registeredProvider = registeredProvider
        this.deviceId = deviceId
        this.deviceType = deviceType
    }

    // Errors are passed on when skipFailCloseCheck is set or on 401/403; any other error completes (fails open).
    fun convertError(source: Completable,
                             taskName: String,
                             skipFailCloseCheck: Boolean): Completable {
        // HTTP exceptions are translated first, so the handler below sees a MobiErrorException
        // carrying httpErrorCode.
        return source.onErrorResumeNext(MobiErrorException.translateHttpExceptionCompleteable())
                .onErrorResumeNext { error: Throwable ->
                    EventLogger.getInstance().logError(
                            "DeviceModel",
                            taskName + " " + "Error" + ": " + ExceptionFormatter.format(error))
                    if (skipFailCloseCheck) {
                        Completable.error(error)
                    } else {
                        // For example, with skipFailCloseCheck false, a 500 fails open and
                        // completes, and so does any error that is not a MobiErrorException, while
                        // a 403 is returned as an error.
                        val isAuthError = error is MobiErrorException && (error.httpErrorCode == 401 || error.httpErrorCode == 403)
                        if (isAuthError) {
                            EventLogger.getInstance().logError(
                                    "DeviceModel",
                                    taskName + " " + "Error" + ": " + ExceptionFormatter.format(error))
                            Completable.error(error)
                        } else {
                            EventLogger.getInstance().logWarn(
                                    "DeviceModel",
                                    taskName + " " + "Fail Open for Error" + ": " + ExceptionFormatter.format(error))
                            Completable.complete()
                        }
                    }
                }
    }

    // True while logged out or logging out, without an active profile, or in lite UX mode.
    val isSessionActive: Boolean
        get() {
            val loginStatus = loginController.loginStatus
            val isLoggedOutOrLoggingOut = (loginStatus == LoginStatus.LoggingOut
                    || loginController.loginStatus == LoginStatus.LoggedOut)
            // The checks short-circuit in order, so the profile is consulted only when the status
            // is neither LoggingOut nor LoggedOut.
            return isLoggedOutOrLoggingOut || StringUtils.isEmpty(profileManager.activeProfileId) || profileManager.isLiteUXMode()
        }

    fun register(logSource: String, skipFailCloseCheck: Boolean): Completable {
        // The model comes from a constant, while the id and type are read from the providers at
        // call time.
        val request = Device(deviceId(), Constants.deviceModel, deviceType())
        val registerDevice = coreAPI.registerDevice(
                logSource,
                authController.getAuthToken(),
                request,
                profileManager.activeProfileId)
        // doOnSuccess stores the response before toCompletable drops the value. The cast expects
        // the single to emit a DeviceRegisterResponse.
        return convertError(registerDevice.doOnSuccess(CallbackSwitch({ response -> registerResponse = response as DeviceRegisterResponse }, 0)).toCompletable(), "Device Registration", skipFailCloseCheck)
    }
}
