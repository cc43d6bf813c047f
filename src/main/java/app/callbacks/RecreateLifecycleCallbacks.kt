package app.callbacks

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Watches the activity DispatchRunnable (kind 0) recreates by a relaunch. Once it has the
 * activity's token, a pause of the old instance stops it through the main thread (saving its
 * state) before the relaunch replaces it; a destroyed instance is left alone.
 */
class RecreateLifecycleCallbacks(private var activity: Activity?) : Application.ActivityLifecycleCallbacks {
    @JvmField var token: Any? = null
    private var destroyed = false
    private var stopQueued = false

    override fun onActivityPaused(activity: Activity) {
        val token = token
        if (activity !== this.activity || destroyed || stopQueued || token == null) return
        stopQueued = true
        RecreateHelper.mainHandler.postAtFrontOfQueue {
            try {
                val mainThread = RecreateHelper.mainThreadField?.get(activity) ?: return@postAtFrontOfQueue
                val stop3 = RecreateHelper.stopMethod
                if (stop3 != null) {
                    stop3.invoke(mainThread, token, false, "recreate")
                } else {
                    RecreateHelper.altStopMethod?.invoke(mainThread, token, false)
                }
            } catch (_: Throwable) {
                // the relaunch goes on without the early stop
            }
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity === this.activity) {
            destroyed = true
            this.activity = null
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}

/** Hands the recreated activity's token to its callbacks (posted before the relaunch). */
class SetTokenRunnable(private val callbacks: RecreateLifecycleCallbacks, private val token: Any?) : Runnable {
    override fun run() {
        callbacks.token = token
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
