/*
 * Startup task that writes the current Firebase device registration token to the debug event log,
 * but only when Firebase already has an initialized app for the application context.
 */
package com.symerex.client.connect.mobile

import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.AppManagerTasks
import com.symerex.client.connect.core.log.EventLogger

internal class FirebaseTokenTask: AppManagerTasks.AppTask() {

    override fun run() {
        val context = AppManager.getAppContext()
        val apps = FirebaseApp.getApps(context)
        if (apps.isNotEmpty()) {
            EventLogger.getInstance().logDebug("AppManager", "Firebase device registration token: ${FirebaseInstanceId.getInstance().token}")
        }
    }
}
