/*
 * Registers activity callbacks that count started activities to flip state between FOREGROUND and
 * BACKGROUND, tell listeners on each flip, and try the startup sequence on every counted start;
 * the sequence refuses to run again once initialized or while running. currentActivity is shared
 * by the callbacks, the close-app receiver, restartApp and runStartup. restartApp resets the
 * sequence before launching the launcher activity, so that activity's start runs it again.
 */
package com.symerex.client.connect.core.lifecycle

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import app.error.NetworkErrorAlert
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.util.ServerClock
import app.helpers.ConfigDecryptor as CoroutineDispatchers
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Follows the app's activities: which one is current, whether the app is in the foreground, and
 * runs the startup sequence each time the app comes to the foreground until it has succeeded.
 */
class AppLifecycle(
    val startupSequence: AppStartupSequence,
    val activityFilter: ActivityLifecycleFilter,
    val sessionManager: SessionManager,
    val broadcaster: LocalBroadcastManager,
    val dispatchers: CoroutineDispatchers
) {
    enum class State {
        BACKGROUND,
        FOREGROUND
    }

    /**
     * Volatile so reads from any thread see the latest flip.
     */
    @JvmField
    @Volatile
    var state = State.BACKGROUND

    /** Server time in ms at which the last startup run began. */
    var sequenceStartTime = 0L

    /**
     * Its pending tasks run on every activity resume, filtered or not.
     */
    val onResumeTaskHandler = OnResumeTaskHandler(AppLifecycleOnResumeTaskHandler1(this))
    /**
     * Copy-on-write so listeners can add or remove themselves while a flip is notifying them.
     */
    private val listeners = CopyOnWriteArrayList<LifecycleCallback>()
    private var currentActivity: Activity? = null
    /**
     * Counts only activities that pass the lifecycle filter: 0 to 1 is the move to foreground, 1
     * to 0 the move to background.
     */
    private var startedActivities = 0
    /**
     * False until the first background, so the process's first onForeground reports false and
     * every later one true.
     */
    private var wasBackground = false

    /** Finishes the app's activities when some part of the app asks it to close. */
    private val closeAppReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            EventLogger.getInstance().logDebug(AppLifecycleTag.TAG, "Closing the app")
            currentActivity?.finishAffinity()
        }
    }

    init {
        // Registered for the object's lifetime on the local broadcaster, so it hears CLOSE_APP
        // broadcasts sent within the app, as exitApp does.
        broadcaster.registerReceiver(closeAppReceiver, IntentFilter(CLOSE_APP))
    }

    val activityCallbacks: Application.ActivityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        override fun onActivityStarted(activity: Activity) {
            if (!ActivityLifecycleFilter.shouldHandleLifecycle(activity)) {
                return
            }
            // The startup sequence it may run is built for the activity being started.
            currentActivity = activity
            startedActivities++
            if (startedActivities == 1) {
                // Example: A starts (1, foreground, listeners told), B starts (2, no event), A
                // stops (1, still foreground), B stops (0, background).
                state = State.FOREGROUND
                listeners.forEach { it.onForeground(activity.isChangingConfigurations, wasBackground) }
            }
            // A restart's new launcher activity starts before the old one stops: it runs the sequence the restart reset.
            runStartup(activity)
        }

        override fun onActivityResumed(activity: Activity) {
            // Unlike start and stop, resume has no filter check, so a filtered activity can still
            // become current.
            currentActivity = activity
            onResumeTaskHandler.executePendingTasks()
        }

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {
            // Ignores stops of filtered activities and stops while none is counted, so the count
            // never goes below zero.
            if (!ActivityLifecycleFilter.shouldHandleLifecycle(activity) || startedActivities == 0) {
                return
            }
            startedActivities--
            if (startedActivities == 0) {
                state = State.BACKGROUND
                wasBackground = true
                listeners.forEach { it.onBackground(activity.isChangingConfigurations) }
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {
            // Identity check: destroying an activity that is no longer current leaves the newer
            // one in place.
            if (currentActivity === activity) {
                currentActivity = null
            }
        }
    }

    fun addListener(listener: LifecycleCallback) {
        // addIfAbsent keeps a listener from being registered, and so notified, twice.
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: LifecycleCallback) {
        listeners.remove(listener)
    }

    /** addListener / removeListener under the names the guide screen calls. */
    fun addCallback(listener: LifecycleCallback) = addListener(listener)

    fun removeCallback(listener: LifecycleCallback) = removeListener(listener)

    /** The activity resumed last, or null when it has been destroyed since. */
    fun getCurrentActivity(): Activity? = currentActivity

    fun isAppVisible(): Boolean = state == State.FOREGROUND

    /** True while the startup run begun by coming back to the foreground is under way. */
    fun isForegrounding(): Boolean = startupSequence.isForegrounded

    /** Runs the startup sequence again for [activity], as when the app comes to the foreground. */
    fun resumeActivity(activity: Activity) {
        currentActivity = activity
        runStartup(activity)
    }

    /** Starts the app again from its launcher activity, running the startup sequence anew. */
    fun restartApp() {
        // With no current activity nothing happens, and the sequence state is left alone.
        val activity = currentActivity ?: return
        // The reset comes before the launch so the new launcher's onActivityStarted finds the
        // sequence UNINITIALIZED and runs it.
        startupSequence.forceRefreshState()
        val intent = activity.packageManager.getLaunchIntentForPackage(activity.packageName) ?: return
        // CLEAR_TASK with NEW_TASK empties the existing task, so the launcher becomes its only
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
        activity.finish()
    }

    private fun runStartup(activity: Activity) {
        // Every counted start calls this, but once the sequence has succeeded or while it runs,
        // later starts do nothing.
        if (startupSequence.state == AppStartupSequence.SequenceState.INITIALIZED || startupSequence.running) {
            return
        }
        // Taken from the server clock before the session and the run start, so it marks the
        // attempt even if the run fails.
        sequenceStartTime = ServerClock.getInstance().currentTimeMillis()
        sessionManager.startSession()
        // Each run here is started by the app coming to the foreground, a cold start too: while it runs, the start
        // sequence's own network check does not restart the app to force a login.
        startupSequence.run(true).subscribe({}, { e ->
            EventLogger.getInstance().logError(AppLifecycleTag.TAG, "Startup sequence failed: {}", e)
            // The user may retry the start or close the app.
            val builder = NetworkErrorAlert.ErrorAlertBuilder("startup: $e")
            builder.setListener(LifecycleRetryListener(this))
            builder.checkNetwork(activity)
            builder.show()
        })
    }

    companion object {
        const val CLOSE_APP = "com.symerex.mobiconnect.CLOSE_APP"

        /** Closes the app. */
        @JvmStatic
        fun exitApp(lifecycle: AppLifecycle) {
            // The receiver finishes the current activity's affinity; with no current activity the
            // broadcast does nothing.
            lifecycle.broadcaster.sendBroadcast(Intent(CLOSE_APP))
        }

        /** Starts the app again, e.g. after a change of language ([reason] is logged). */
        @JvmStatic
        fun relaunch(lifecycle: AppLifecycle, activity: Activity, reason: Int) {
            // activity and reason are only logged; the restart itself uses the current activity,
            // not the one passed in.
            EventLogger.getInstance().logDebug(AppLifecycleTag.TAG, "Relaunch from {} for reason {}", activity, reason)
            lifecycle.restartApp()
        }
    }
}
