package com.symerex.client.connect.core.sequencer.tasks

import app.di.DependencyComponent

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.LoginListener
import com.symerex.client.connect.core.login.LoginListeners

/**
 * Restarts the app to force login when the user is logged out.
 *
 */
class ForceLoginMonitor {
    /**
     * Login listener that restarts the app on logout.
     */
    class ForceLoginListener : LoginListener {
        /**
         * Registered through LoginListeners, which is separate from the listener field cleared on
         * logout.
         */
        override fun onLoggedIn() {
            LoginListeners.addLoginListener(this)
        }

        override fun onLoggedOut() {
            EventLogger.getInstance().logDebug(TAG, "onLoggedOut() START")

            EventLogger.getInstance().logInfo(
                TAG,
                "anonymous mode not allowed, restarting app to force login"
            )

            // always remove the listener
            listener?.let { l ->
                (AppManager.dependencies as DependencyComponent).loginController.unregisterListener(l)
                listener = null
            }
            // now restart the app
            AppManager.appLifecycle.restartApp()

            EventLogger.getInstance().logDebug(TAG, "onLoggedOut() END")
        }
    }

    companion object {
        private const val TAG = "ForceLoginMonitor"

        var listener: ForceLoginListener? = null
    }
}
