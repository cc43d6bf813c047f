/*
 * Two small runnables act on the recreate callbacks when they are run. One sets the token the
 * callbacks track, and the other removes the callbacks from the application.
 */
package app.callbacks

import android.app.Application
import androidx.core.app.ActivityRecreator

/** DispatchRunnable (kind 0) watches the recreated activity with androidx core's callbacks. */
typealias RecreateLifecycleCallbacks = ActivityRecreator.LifecycleCheckCallbacks

/** Hands the recreated activity's token to its callbacks (posted before the relaunch). */
class SetTokenRunnable(private val callbacks: RecreateLifecycleCallbacks, private val token: Any?) : Runnable {
    override fun run() {
        // This overwrites any earlier token, so the callbacks track only the one set most
        // recently.
        callbacks.currentlyRecreatingToken = token
    }
}

/** Unregisters the recreate callbacks once the relaunch has been handled. */
class UnregisterCallbacksRunnable(
    private val application: Application,
    private val callbacks: Application.ActivityLifecycleCallbacks,
) : Runnable {
    override fun run() {
        application.unregisterActivityLifecycleCallbacks(callbacks)
    }
}
