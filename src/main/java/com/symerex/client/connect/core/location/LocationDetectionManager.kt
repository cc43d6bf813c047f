/*
 * Coordinates location detection as a singleton. A periodic timer fires every pollIntervalSeconds
 * and triggers silent detection through the shared locationChecker. A lifecycle listener,
 * registered when the object initializes, runs a location check on foreground and tears everything
 * down on background. A receiver restarts detection when GPS is switched off. The detectionRunning
 * flag is set by each detection and cleared only by resetLocationState, and it decides whether a
 * new timer may start.
 */
package com.symerex.client.connect.core.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import app.di.DependencyComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.device.CallbackSwitch
import com.symerex.client.connect.core.device.ResetTask
import com.symerex.client.connect.core.lifecycle.LifecycleCallback
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.sequencer.tasks.LocationCheckTask
import rx.Subscription
import rx.Observable
import rx.internal.operators.OnSubscribeTimerPeriodically
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Manager responsible for Location Detection and for refreshing the location in background repeatedly.
 *
 * To Start Location Refresh Timer task call triggerLocationRefreshTimer once its ready to Start
 */
object LocationDetectionManager {

    /**
     * Holds the periodic timer; it is null when no timer is running.
     */
    var refreshSubscription: Subscription? = null

    // Current Detection running status
    @JvmField
    var detectionRunning = false

    // Location Polling Time in seconds. Its copied from ClientConfig
    var pollIntervalSeconds: Int = (AppManager.dependencies as DependencyComponent).clientConfig.getInt("location_poll_interval")

    /**
     * Resets the previous location Poll Subscription & running status flags.
     */
    fun resetLocationState() {
        val eventLogger = EventLogger.getInstance()
        val tag = LocationDetectionManager::class.java.simpleName
        eventLogger.logDebug(tag, "Resetting old Location subscription and flags")

        // The flag is cleared first so a later triggerLocationRefreshTimer call is not skipped.
        detectionRunning = false
        refreshSubscription?.unsubscribe()
        refreshSubscription = null

        (AppManager.dependencies as DependencyComponent).locationChecker.clearLocationSubscriptions()
    }

    /**
     * Starts the Location Detection on user's current Activity.
     */
    fun triggerSilentDetection() {
        EventLogger.getInstance().logDebug(LocationDetectionManager::class.java.simpleName, "Trigger Silent User Location detection")
        val checker = (AppManager.dependencies as DependencyComponent).locationChecker
        // The flag is set before the check starts and stays true until the next reset. Timer ticks
        // therefore also keep it true.
        detectionRunning = true
        checker.checkLocation(AppManager.getCurrentActivity(), LocationDetectionCallback(checker), LocationChecker.LOCATION_MODE.LOCATION_DETECTION)
    }

    /**
     * Starts the Location Poll background Task with interval = pollIntervalSeconds
     */
    fun triggerLocationRefreshTimer() {
        // Any detection started since the last reset blocks a new timer, including one started by
        // the receiver.
        if (detectionRunning) {
            EventLogger.getInstance().logDebug(LocationDetectionManager::class.java.simpleName, "LocationRefreshTimerTask is already running! skipping new trigger")
            return
        }

        // The reset cancels any earlier timer and clears the checker's subscriptions, so at most
        // one timer from here is active.
        resetLocationState()

        EventLogger.getInstance().logDebug(LocationDetectionManager::class.java.simpleName,
                "Location Refresh Timer task set with $pollIntervalSeconds time. Force?" + false)

        // The initial delay and the period are both pollIntervalSeconds. For example, with 300 the
        // first tick comes after 300 s and then every 300 s after that, on the computation
        // scheduler. The interval is read once, when the object first initializes.
        refreshSubscription = Observable.unsafeCreate(OnSubscribeTimerPeriodically(
                pollIntervalSeconds.toLong(), pollIntervalSeconds.toLong(), TimeUnit.SECONDS, Schedulers.computation()))
                .doOnNext(CallbackSwitch({ RefreshTimerTask(it as Long) }, 4))
                .doOnSubscribe(ActionDispatcher(0))
                .doOnTerminate(ResetTask(1))
                .subscribe()
    }

    /**
     * Poll Task Triggers Silent Location Detection on user's current state.
     */
    private object RefreshTimerTask : (Long) -> Unit {
        /**
         * The tick counter is ignored; every tick runs a full silent detection.
         */
        override fun invoke(tick: Long) {
            EventLogger.getInstance().logDebug(LocationDetectionManager::class.java.simpleName, "Location poll task Triggered!")

            triggerSilentDetection()
        }

    }

    class LifecycleListener : LifecycleCallback {
        /**
         * The foreground flags are unused; each foreground event runs the location check task.
         */
        override fun onForeground(initialize: Boolean, cold: Boolean) {
            val context = AppManager.getAppContext()
            LocationCheckTask(context, LocationDetectionManager, (AppManager.dependencies as DependencyComponent).deviceInfo).isCompleted()
        }

        override fun onBackground(killed: Boolean) {
            // Going to background stops the timer, clears the flags and unregisters the GPS
            // receiver.
            resetLocationState()
            stopStateReceiver()
        }
    }

    fun stopStateReceiver() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // is caught and only logged.
        try {
            AppManager.getAppContext()?.unregisterReceiver(gpsSwitchStateReceiver)
        } catch (e: IllegalArgumentException) {
            EventLogger.getInstance().logDebug(LocationDetectionManager::class.java.simpleName, "Location Service State Receiver is already unregistered")
        }
    }

    val gpsSwitchStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only a provider change that leaves GPS disabled acts; turning GPS on is ignored.
            if (LocationManager.PROVIDERS_CHANGED_ACTION == intent.action) {
                val checker = (AppManager.dependencies as DependencyComponent).locationChecker
                val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                    // Skip while a location request is active
                    if (checker.requestActive) return

                    EventLogger.getInstance().logDebug(LocationDetectionManager::class.java.simpleName, "Location Service Turned OFF! Showing interactive UI.")
                    // This marks the checker to use the current location, then restarts detection
                    // from a clean state.
                    checker.useCurrentLocation = true
                    resetLocationState()
                    triggerSilentDetection()
                }
            }
        }
    }

    /**
     * This runs on first access to the object, so the listener is added once per process.
     */
    init {
        AppManager.appLifecycle.addListener(LifecycleListener())
    }

    /**
     * Logs a failed DMA update.
     */
    object DmaUpdateFailure : (Throwable) -> Unit {
        /**
         * Only logs the failure; the error is not rethrown.
         */
        override fun invoke(error: Throwable) {
            EventLogger.getInstance().logError(LocationDetectionManager::class.java.simpleName, "Failed to update dma on location update: " + error)
        }
    }
}
