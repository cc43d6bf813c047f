/*
 * Decides for each activity whether lifecycle handling applies, by reading a skipLifeCycle flag
 * from the activity's manifest metadata.
 */
package com.symerex.client.connect.core.lifecycle

import android.app.Activity
import android.content.pm.PackageManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.util.DeviceInfo2

class ActivityLifecycleFilter(val deviceInfo: DeviceInfo2) {

    companion object {
        fun shouldHandleLifecycle(activity: Activity): Boolean {
            try {
                val activityInfo = activity.packageManager.getActivityInfo(activity.componentName, 128)
                val metaData = activityInfo.metaData
                // A missing key reads as false, so handling stays on unless the flag is set to
                // true.
                if (metaData != null) return !metaData.getBoolean("skipLifeCycle")
            } catch (e: PackageManager.NameNotFoundException) {
                EventLogger.getInstance().logDebug(LifecycleFilterTag.TAG, "failed to get packagemanager for activity : {} with exception {}", activity, e)
            }

            // Reached when metadata is null or the lookup fails, so the default is to handle the
            // lifecycle.
            return true
        }
    }
}
