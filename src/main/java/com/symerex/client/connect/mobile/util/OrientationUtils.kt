/*
 * restoreOrientation applies TabsUtils.setScreenOrientation, which keeps phones in portrait and
 * lets tablets follow the sensor. It does nothing for a null activity.
 */
package com.symerex.client.connect.mobile.util

import android.app.Activity

/**
 * Orientation of the mobile screens around full-screen playback.
 */
object OrientationUtils {
    /**
     * Back to the app's own orientation once the player leaves full screen.
     */
    @JvmStatic
    fun restoreOrientation(activity: Activity?) {
        if (activity != null) {
            TabsUtils.setScreenOrientation(activity)
        }
    }
}
