/*
 * Turns a location check result into either completion of the LocationCheckTask or an error
 * screen. On success with a non-mock location, or on any TV device, it clears the
 * detection-running flag, starts the refresh timer and completes the task. Otherwise it asks the
 * checker to show an error using the location's status, or NO_LOCATION_AVAILABLE when there is no
 * location.
 */
package com.symerex.client.connect.core.sequencer.tasks

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.location.LocationChecker
import com.symerex.client.connect.core.location.LocationDetectionManager
import com.symerex.client.connect.core.log.EventLogger

/**
 * [LocationChecker.LocationCallback] implementation for this task.
 */
class LocationCheckCallback(private val locationManager: LocationChecker, private val locationTask: LocationCheckTask) :
        LocationChecker.LocationCallback {

    override fun onSuccess() {
        val currentLocation = locationManager.currentLocation

        // && binds tighter than ||, so a TV device passes even when the location is null or mock.
        if (currentLocation != null && !currentLocation.mock || AppManager.isTvDevice) {
            EventLogger.getInstance().logDebug("LocationCheck", "Got User Location! Set Location Refresh Timer and complete task.")
            LocationDetectionManager.detectionRunning = false
            LocationDetectionManager.triggerLocationRefreshTimer()
            locationTask.taskComplete()
        } else {
            EventLogger.getInstance().logDebug("LocationCheck", "Mock or No User Location! Show user interactive UI.")
            locationManager.showLocationError(if (currentLocation != null) currentLocation.status.status else LocationChecker.LOCATION_PERMISSION_STATUS.NO_LOCATION_AVAILABLE)
        }

    }

    /**
     * A failure shows the error only when retryWithCallback is set. detectionRunning is left as it
     * was.
     */
    override fun onFailure(retryWithCallback: Boolean) {
        EventLogger.getInstance().logDebug("LocationCheck", "Got Failure while retrieving location")
        if (retryWithCallback) {
            locationManager.showLocationError(LocationChecker.LOCATION_PERMISSION_STATUS.NO_LOCATION_AVAILABLE)
        }
    }

    override fun shouldRetry(): Boolean {
        return true
    }
}
