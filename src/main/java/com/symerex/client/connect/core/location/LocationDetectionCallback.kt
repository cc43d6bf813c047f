/*
 * Handles the result of a location lookup made through LocationChecker. On success, a non-TV
 * device with no location or a mock one gets the location error UI. Otherwise the code runs a
 * deferred location task for the IP location manager with follow-up actions, then marks detection
 * as finished and restarts the refresh timer. On failure the error UI appears only when requested,
 * and a retry is always asked for.
 */
package com.symerex.client.connect.core.location

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.DeferredActionTask
import com.symerex.client.connect.core.device.CallbackSwitch
import com.symerex.client.connect.core.lifecycle.LifecycleAction
import com.symerex.client.connect.core.log.EventLogger
import app.di.DependencyComponent

class LocationDetectionCallback constructor(
    val locationChecker: LocationChecker, ) : LocationChecker.LocationCallback {
    override fun onSuccess() {
        val newLocation =
            locationChecker.currentLocation
        // TV devices skip this check, so a null or mock location still reaches the task below.
        if ((newLocation == null || newLocation.mock) &&
            !AppManager.isTvDevice
        ) {
            EventLogger.getInstance().logDebug(
                "LocationDetectionManager",
                "Mock or No User Location! Show user interactive UI."
            )
            // The status is NO_LOCATION_AVAILABLE when there is no location at all; otherwise it
            // is the status carried by the mock location.
            locationChecker.showLocationError(
                if (newLocation == null) LocationChecker.LOCATION_PERMISSION_STATUS.NO_LOCATION_AVAILABLE else newLocation.status.status)
            return
        }
        EventLogger.getInstance().logDebug(
            "LocationDetectionManager",
            "Got User Location!: $newLocation"
        )
        val ipLocationManager =
            (AppManager.dependencies as DependencyComponent?)!!.ipLocationManager
        // defer builds the task's Completable only at subscription, which happens immediately
        // here. doOnTerminate runs the deferred action after either completion or error.
        rx.Completable.defer {
            LocationTask(ipLocationManager, 0).call() as rx.Completable
        }.doOnTerminate(
            DeferredActionTask(
                ipLocationManager, 2
            )
        ).subscribe(
            LifecycleAction(
                1
            ), CallbackSwitch(
                { _: Any? -> }, 5
            )
        )
        // These steps run once subscribe returns, whatever the task's outcome.
        LocationDetectionManager.detectionRunning = false
        LocationDetectionManager.triggerLocationRefreshTimer()
    }

    override fun onFailure(showErrorUI: Boolean) {
        EventLogger.getInstance().logDebug(
            "LocationDetectionManager",
            "Got Failure while retrieving location"
        )
        if (showErrorUI) {
            locationChecker.showLocationError(LocationChecker.LOCATION_PERMISSION_STATUS.NO_LOCATION_AVAILABLE)
        }
    }

    /**
     * Retry is requested after every failure, with no limit here.
     */
    override fun shouldRetry(): Boolean {
        return true
    }
}
