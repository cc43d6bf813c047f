/*
 * Drives the critical runtime permission request on Android M and later through PermissionManager,
 * completing when the request succeeds. If the user cancels, the callback registers a one-shot
 * foreground listener. On the next foreground, that listener either re-requests after a 300 ms
 * main-thread timer, which can loop through cancel again, or, once permissions are granted, resets
 * the dont-ask-again flag and completes. onFinished removes the listener, cancels any pending
 * timer and clears the helper's callback.
 */
package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import android.os.Build
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.lifecycle.LifecycleCallback
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.util.PermissionManager
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.connect.core.log.EventLogger
import java.util.concurrent.TimeUnit

class PermissionsCheck(context: Context, private val permissionHelper: PermissionManager) :
        SequencerTask(context) {
    private val appLifecycleListener = object : LifecycleCallback {
        override fun onForeground(isColdStart: Boolean, isActiveStandby: Boolean) {
            // Removed first so each registration handles only one foreground event; a further
            // cancel registers it again.
            AppManager.appLifecycle.removeListener(this)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionManager.hasAllCriticalPermissions()) {
                // delay the permission request with 300 ms to prevent empty or no activity error
                EventLogger.getInstance().logDebug(
                    "PermissionsCheck",
                    "App Foreground - Delaying permission request for 300 ms to avoid empty/no Activity issue!")
                // Cancels a timer still pending from an earlier foreground so only one request is
                // scheduled.
                permissionSubscription?.unsubscribe()
                permissionSubscription =
                        rx.Observable.timer(300, TimeUnit.MILLISECONDS)
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe {
                                    EventLogger.getInstance().logDebug("PermissionsCheck",
                                        "permission check subscription triggered")
                                    permissionHelper.launchWithPermissions(AppManager.getCurrentActivity(),
                                        permissionCallback).subscribe()
                                    // Releases the timer subscription after its single tick.
                                    permissionSubscription?.unsubscribe()
                                }
            } else {
                PreferencesManager.getInstance().editor.putBoolean("dont_ask_again_permission_mode",
                    false).apply()
                taskComplete()
            }
        }

        override fun onBackground(isActiveStandby: Boolean) {
        }
    }
    private var permissionSubscription: rx.Subscription? = null
    private var permissionCallback: PermissionCallback? = null

    override fun isCompleted(): Boolean {
        // Devices below API 23 have no runtime permissions, so the task is done there without
        // asking.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PermissionManager.hasAllCriticalPermissions()
    }

    override fun execute() {
        // Created once and reused so the cancel path and the delayed retry report to the same
        // callback.
        if (permissionCallback == null) {
            permissionCallback = PermissionCallback(this)
        }
        permissionHelper.launchWithPermissions(AppManager.getCurrentActivity(), permissionCallback).subscribe()
    }

    override fun onFinished() {
        AppManager.appLifecycle.removeListener(appLifecycleListener)
        permissionSubscription?.unsubscribe()
        permissionSubscription = null
        permissionHelper.callback = null
    }

    /**
     * Holds the task strongly and forwards the permission outcome to it.
     */
    class PermissionCallback(private val check: PermissionsCheck) :
            PermissionManager.Callback {
        override fun onSuccess() {
            check.taskComplete()
        }

        override fun onCancel() {
            EventLogger.getInstance().logDebug("PermissionsCheck",
                "Permission Check Interrupted! Register to AppLifecycle events!")
            AppManager.appLifecycle.addListener(check.appLifecycleListener)
        }
    }
}
