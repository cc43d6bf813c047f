package com.symerex.client.connect.mobile

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.AppManagerTasks
import com.symerex.client.connect.mobile.playback.ActivitySingleFactory
import app.startup.StartupTasks

/**
 * Task that installs the mobile playback launcher on non-TV devices.
 */
class PlaybackInitTask : AppManagerTasks.AppTask() {

    override fun run() {
        // On TV devices the launcher is left as it is; only other devices get the activity-based
        // launcher.
        if (!AppManager.isTvDevice) {
            StartupTasks.launcher = ActivitySingleFactory()
        }
    }
}
