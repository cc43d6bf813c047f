/*
 * Supplies a postal code for location-dependent requests and holds DMA lookup state that is
 * refreshed when the app returns to the foreground. The constructor builds a DmaProvider from the
 * REST API, seeds an observable cache with the provider's current DMA name, and registers a
 * lifecycle listener. On each foreground with a logged-in user, that listener clears the stale
 * flag and requests a refresh, while stop() sets the flag again. postalCode consults the override
 * flag, then the detected location, then the profile, in that order.
 */
package com.symerex.client.connect.core.location

import android.content.Context
import com.symerex.client.connect.core.lifecycle.AppLifecycle
import com.symerex.client.connect.core.lifecycle.LifecycleCallback
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.DeviceInfo2
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.connect.core.util.rx.ObservableValue
import com.symerex.client.util.StringUtils
import com.symerex.platform.core.rest.DmaServiceApi
import app.flags.FeatureFlags2
import rx.subjects.PublishSubject

class IpLocationManager(
    context: Context?,
    val connectivity: DeviceInfo2?,
    val locationChecker: LocationChecker?,
    val clientConfig: ClientConfig?,
    val profileManager: ProfileManager?,
    dmaServiceApi: DmaServiceApi?,
    appLifecycle: AppLifecycle?,
    loginController: LoginController?
) {
    val dmaProvider: DmaProvider?
    val dmaCache: ObservableValue<String?>?
    var dmaStale = true
    val dmaUpdates: PublishSubject<String?>?
    val postalCode: String
        get() {
            val overrideZip = FeatureFlags2.overrideZipCode()
            // A non-empty override zip code takes precedence over the lookup below.
            if (!StringUtils.isEmpty(overrideZip)) {
                return overrideZip ?: ""
            }
            var zipCode: String? = ""
            val mCurrentLocation =
                locationChecker!!.currentLocation
            var address: String? = ""
            if (mCurrentLocation != null) {
                address = mCurrentLocation.zip
            }
            // zipCode is empty when there is no current location or its zip is null.
            zipCode = address ?: ""
            if (!connectivity!!.isTv) {
                FeatureFlags2.checkLocationOverride()
            }
            // A detected zip is returned only when the DMA provider also has a non-empty DMA name.
            // A detected zip with an empty DMA name falls through to the profile's postal code, or
            // "" if that is null.
            if (zipCode.length > 0) {
                val dmaName =
                    dmaProvider!!.dmaName
                if ((dmaName ?: "").length > 0 &&
                    zipCode.length > 0
                ) {
                    return zipCode
                }
            } else {
                // With no detected zip, a DMA refresh is requested before the code falls back to
                // the profile.
                requestDmaRefresh()
            }
            return profileManager!!.addressPostalCode ?: ""
        }

    private inner class LoginLifecycleListener constructor(
        private val loginController: LoginController?,
        private val ipLocationManager: IpLocationManager?
    ) : LifecycleCallback {
        /**
         * This only logs and leaves dmaStale unchanged, unlike stop().
         */
        override fun onBackground(isScreenOff: Boolean) {
            EventLogger.getInstance()
                .logDebug("IpLocationManager", "Stop DMA Polling")
        }

        override fun onForeground(
            fromAppBackground: Boolean,
            isScreenOn: Boolean
        ) {
            // Foreground work is skipped unless the user is logged in.
            if (loginController!!.loginStatus == LoginStatus.LoggedIn) {
                ipLocationManager!!.dmaStale = false
                ipLocationManager.requestDmaRefresh()
                ipLocationManager.requestDmaRefresh()
            }
        }

    }

    /** Stops the DMA polling until the next foreground of a logged-in user asks for it again. */
    fun stop() {
        dmaStale = true
        EventLogger.getInstance().logDebug("IpLocationManager", "Stop DMA Polling")
    }

    fun requestDmaRefresh() {
        // On non-TV devices this returns at once; on TV it only runs the location override check.
        if (!connectivity!!.isTv) {
            return
        }
        FeatureFlags2.checkLocationOverride()
    }

    init {
        // dmaProvider is built first because the cache on the next line is seeded with its DMA
        // name.
        dmaProvider = DmaProvider(dmaServiceApi!!)
        dmaCache = ObservableValue(dmaProvider.dmaName)
        dmaUpdates =
            PublishSubject.create()
        // The listener receives this instance while construction is still running.
        appLifecycle!!.addListener(
            LoginLifecycleListener(loginController, this)
        )
    }
}
