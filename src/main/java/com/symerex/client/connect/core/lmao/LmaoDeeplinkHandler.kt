/*
 * Routes a deeplink URI to one of four actions by comparing its path with string resources:
 * launch, kill, clear cache and upload logs. Launching with a new server logs the user out first.
 * The logout callback deletes unlisted app files, rebuilds dependencies when a session helper
 * exists, and then broadcasts the launch action. Clearing the cache wipes local files and
 * preferences before taking the same logout-and-relaunch path. Killing ends the process, and the
 * upload-logs path only shows a message.
 */
package com.symerex.client.connect.core.lmao

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Process
import android.preference.PreferenceManager
import app.di.DependencyComponent
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.Constants
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.util.StringUtils
import com.symerex.client.vending.VendingManager

class LmaoDeeplinkHandler {

    /**
     * The path is matched against resource strings rather than constants. A null or empty path, or
     * a path matching none of the four resources, is only logged as invalid.
     */
    fun handleUri(activity: Activity, uri: Uri, newServer: Boolean) {
        if (StringUtils.hasText(uri.path) &&
                (uri.path == activity.getString(R.string.lmao_launch_target_app)
                        || uri.path == activity.getString(R.string.lmao_kill_target_app)
                        || uri.path == activity.getString(R.string.lmao_clear_target_app_cache)
                        || uri.path == activity.getString(R.string.lmao_upload_logs)
                        )) {
            // The outer check already guarantees one of these branches matches, so this when needs
            // no else branch.
            when {
                uri.path == activity.getString(R.string.lmao_launch_target_app) -> {
                    // With newServer, the launch broadcast is deferred until logout finishes and
                    // cleanup has run inside its callback. Without it, the broadcast goes out
                    // immediately.
                    if (newServer) {
                        (AppManager.dependencies as DependencyComponent).loginController.logUserOut({
                            ContentUtils.deleteUnlistedAppFiles(activity.applicationContext, Constants.dataDirNames)
                            // Dependencies are only rebuilt when a session helper still exists.
                            if (AppManager.sessionHelper != null) {
                                AppManager.initDependencies()
                            }
                            launchTargetApp(activity)
                        })
                    } else {
                        launchTargetApp(activity)
                    }
                }

                uri.path == activity.getString(R.string.lmao_kill_target_app) -> {
                    EventLogger.getInstance().logVerbose("a", "Killing application as it is launched from LMAO app")
                    // This ends the app's own process, so nothing after this call runs.
                    Process.killProcess(Process.myPid())
                }

                uri.path == activity.getString(R.string.lmao_clear_target_app_cache) -> {
                    EventLogger.getInstance().logVerbose("a", "Clearing app cache and killing application as it is launched from LMAO app")
                    // The broadcast action reuses the same resource string that matched the path.
                    val action = activity.getString(R.string.lmao_clear_target_app_cache)
                    val broadcastIntent = Intent()
                    broadcastIntent.action = action
                    activity.sendBroadcast(broadcastIntent)
                    // Only the direct entries of filesDir are deleted. A non-empty subdirectory is
                    // left in place because File.delete removes only empty directories.
                    activity.applicationContext.filesDir.listFiles().forEach { it.delete() }
                    // apply() writes the cleared preferences asynchronously.
                    PreferenceManager.getDefaultSharedPreferences(activity.applicationContext).edit().clear().apply()
                    VendingManager.getInstance().clearCache(activity.applicationContext)
                    EventLogger.getInstance().logDebug("a", "Log user out")
                    (AppManager.dependencies as DependencyComponent).loginController.logUserOut({
                        ContentUtils.deleteUnlistedAppFiles(activity.applicationContext, Constants.dataDirNames)
                        if (AppManager.sessionHelper != null) {
                            AppManager.initDependencies()
                        }
                        launchTargetApp(activity)
                    })
                }

                uri.path == activity.getString(R.string.lmao_upload_logs) -> {
                    // No upload happens here; the user only sees the long toast.
                    ToastHelper.show(activity, "File logs disabled! Set ConfigureLog4J.ENABLE_FILE to TRUE", ToastHelper.Duration.LONG, 24)
                }
            }
        } else {
            EventLogger.getInstance().logDebug("a", "Invalid deeplinking URL: $uri")
        }
    }

    companion object {
        /**
         * Signals the target app with an implicit broadcast carrying the launch action; no
         * activity is started here.
         */
        private fun launchTargetApp(activity: Activity) {
            EventLogger.getInstance().logVerbose("a", "Starting application from LMAO app")
            val action = activity.getString(R.string.lmao_launch_target_app)
            val broadcastIntent = Intent()
            broadcastIntent.action = action
            activity.sendBroadcast(broadcastIntent)
        }
    }
}
