/*
 * Starts one location detection during the launch sequence and keeps a lifecycle listener for as
 * long as the task lives. execute adds the listener. Unless
 * LocationDetectionManager.detectionRunning is already set, it also registers the provider-change
 * receiver, copies the configured poll interval, sets the running flag and passes a
 * LocationCheckCallback to the injected checker, which later completes the task. isCompleted
 * always returns true. When no location is known, it also triggers the refresh timer, and the
 * listener repeats that on every return to the foreground.
 */
package com.symerex.client.connect.core.sequencer.tasks

import app.di.DependencyComponent

import android.content.Context
import android.content.IntentFilter

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.location.LocationChecker
import com.symerex.client.connect.core.location.LocationDetectionManager
import com.symerex.client.connect.core.lifecycle.LifecycleCallback
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.util.DeviceInfo2
import com.symerex.client.util.StringUtils
import app.flags.FeatureFlags2

/**
 * Schedules and makes location determination requests at configurable intervals.
 */
class LocationCheckTask(
        context: Context,
        val locationManager: LocationDetectionManager,
        deviceInfo: DeviceInfo2): SequencerTask(context) {

    /**
     * The listener is added on every call, even when detection is already running. onFinished
     * removes it.
     */
    override fun execute() {

        // Add lifecycle listener.
        AppManager.appLifecycle.addListener(lifecycleListener)

        // check if a detection is already running
        if (!LocationDetectionManager.detectionRunning) {
            // Log start of location detection process
            EventLogger.getInstance().logDebug("LocationCheck", "Detecting User location")

            val locationChecker = (AppManager.dependencies as DependencyComponent).locationChecker
            // The location_poll_interval config value ends up in pollIntervalSeconds on either
            // branch below.
            val locationPollInterval = (AppManager.dependencies as DependencyComponent).clientConfig.getInt("location_poll_interval")

            // Listen for location provider changes.
            if (AppManager.getAppContext() != null) {
                val filter = IntentFilter("android.location.PROVIDERS_CHANGED")
                filter.addAction("android.intent.action.PROVIDER_CHANGED")
                // Both provider-change actions are sent to the shared gpsSwitchStateReceiver,
                // registered on the application context.
                AppManager.getAppContext().registerReceiver(LocationDetectionManager.gpsSwitchStateReceiver, filter)
            }

            FeatureFlags2.LocationFlags.pollLocationDetection()
            if (StringUtils.isNotEmpty(null as String?)) {
                FeatureFlags2.LocationFlags.pollLocationDetection()
                LocationDetectionManager.pollIntervalSeconds = locationPollInterval
                EventLogger.getInstance().logDebug("LocationDetectionManager", "LMAO Override Poll Time set! ${LocationDetectionManager.pollIntervalSeconds}")
            } else {
                LocationDetectionManager.pollIntervalSeconds = locationPollInterval
            }

            // Request the location information from the platform library
            val locationCallback = LocationCheckCallback(locationChecker, this)
            val locationMode = LocationChecker.LOCATION_MODE.LOCATION_DETECTION
            // The flag is set before checkLocation, so an execute call made while detection is in
            // progress skips this block. LocationCheckCallback clears the flag on success.
            LocationDetectionManager.detectionRunning = true
            (AppManager.dependencies as DependencyComponent).locationChecker.checkLocation(AppManager.getCurrentActivity(), locationCallback, locationMode)
        }
    }

    /**
     * Removing the listener here pairs with the addListener call in execute.
     */
    override fun onFinished() {
        super.onFinished()

        // Remove lifecycle listener.
        AppManager.appLifecycle.removeListener(lifecycleListener)
    }

    /**
     * This method has a side effect: with no current location it restarts the refresh timer, and
     * it still returns true.
     */
    override fun isCompleted(): Boolean {
        context as AppManager
        if ((AppManager.dependencies as DependencyComponent).locationChecker.currentLocation == null) {
            LocationDetectionManager.triggerLocationRefreshTimer()
        }
        // Return true. We should only attempt location detection once.
        return true
    }

    inner class LocationLifecycleListener : LifecycleCallback {
        override fun onBackground(hasPinProtection: Boolean) {
        }

        /**
         * Coming back to the foreground reruns isCompleted only for its timer side effect; the
         * return value is discarded.
         */
        override fun onForeground(hasPinProtection: Boolean, isFirstLaunch: Boolean) {
            isCompleted()
        }
    }

    /**
     * Property initializers run at construction, so this is set before execute can use it, even
     * though it is declared last.
     */
    private val lifecycleListener = LocationLifecycleListener()
}
