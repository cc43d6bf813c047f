/*
 * Holds a sequence step until network and internet access are confirmed. execute registers one
 * shared connectivity listener and replays the current connection state to it. It then either
 * verifies internet access, shows the airplane-mode dialog and fails, or polls once a second
 * through NetworkPollObserver. A positive internet check completes the task. A negative one shows
 * the no-network dialog, whose NetworkFailureRunnable fails the task. The disposable field is
 * shared with NetworkPollObserver, which disposes it to stop polling.
 */
package com.symerex.client.connect.core.sequencer.tasks

import app.di.DependencyComponent

import android.annotation.SuppressLint
import android.content.Context
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.util.NetworkErrorDialogs
import com.symerex.client.connect.core.util.NetworkManager
import com.symerex.client.connect.core.util.Refreshable
import com.symerex.client.crashlytics.Crashlytics
import com.symerex.client.util.NetworkUtil
import alert.AlertBase
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Task verifying that the device is connected to the Internet.
 */
class NetworkCheckTask(
    context: Context,
    val networkManager: NetworkManager,
    authController: AuthController
) : SequencerTask(context) {

    /**
     * Network connectivity listener.
     */
    private class NetworkListener : NetworkManager.ConnectivityListener {

        /**
         * Disconnection is only logged and changes no state.
         */
        override fun onDisconnected() {
            EventLogger.getInstance().logDebug(TAG, "onInternetUnavailable()")
        }

        /**
         * Runs only while the app is visible, the startup sequence is not foregrounded, and the
         * user is neither logged in nor logging in. In that case the current activity is refreshed
         * if it is Refreshable. Otherwise a restart is queued.
         */
        override fun onConnected() {
            EventLogger.getInstance().logDebug(TAG, "onInternetAvailable()")

            // network reacquired, check login state
            val loginController = (AppManager.dependencies as DependencyComponent).loginController
            val appLifecycle = AppManager.appLifecycle

            if (appLifecycle.isAppVisible()) {
                val startupSequence = appLifecycle.startupSequence
                if (!startupSequence.isForegrounded &&
                    !loginController.isLoggedInOrLoggingIn
                ) {
                    // logged out: restart to regain login
                    EventLogger.getInstance()
                        .logDebug(TAG, "Restart app to ensure login.")

                    val activity = appLifecycle.getCurrentActivity()

                    var refreshed = false
                    if (activity is Refreshable) {
                        // clear startup state and alerts before requesting refresh
                        startupSequence.forceRefreshState()
                        AlertBase.reset()
                        (activity as Refreshable).refresh()
                        // The flag ensures a restart is queued only when no refresh took place.
                        refreshed = true
                    }

                    if (!refreshed) {
                        // otherwise restart once the app is resumed
                        appLifecycle.onResumeTaskHandler.addTask(Runnable {
                            appLifecycle.restartApp()
                        })
                    }
                }
            }
        }
    }

    /**
     * Holds the polling subscription. execute disposes any earlier one before starting a new one,
     * and NetworkPollObserver disposes it once a network appears or polling times out.
     */
    var disposable: Disposable? = null

    @SuppressLint("CheckResult")
    fun verifyInternetAccess() {
        EventLogger.getInstance().logInfo(TAG, "Verify internet access...")
        // Subscription happens on the io scheduler and no observeOn is applied, so the callbacks
        // below are not moved to another thread here.
        networkManager.isInternetAvailable
            .subscribeOn(Schedulers.io())
            .subscribe(
                { result ->
                    EventLogger.getInstance().logInfo(TAG, "Internet test result: $result")

                    if (result) {
                        (AppManager.dependencies as DependencyComponent).loginController

                        taskComplete()
                    } else {
                        EventLogger.getInstance().logDebug(TAG, "Show Network Alert")
                        // A false result does not end the task. The dialog's
                        // NetworkFailureRunnable fails it with "Failed to acquire network."
                        NetworkErrorDialogs.showNoNetworkDialog(NetworkFailureRunnable(this@NetworkCheckTask))
                    }
                },
                { throwable ->
                    InternetCheckErrorHandler.accept(throwable)
                    // An error in the check is logged and then handled the same way as a false
                    // result.
                    NetworkErrorDialogs.showNoNetworkDialog(NetworkFailureRunnable(this@NetworkCheckTask))
                }
            )
    }

    override fun execute() {
        // Connectivity listening with actions
        val listener = networkListener

        // The listener is the single companion instance, so every NetworkCheckTask adds the same
        // object.
        networkManager.addConnectivityListener(listener)

        if (networkManager.connected) {
            // manually run initial check
            listener.onConnected()
        } else {
            listener.onDisconnected()
        }

        // The branches are tried in this order: a network is available, then airplane mode on a
        // non-TV device, then the app is visible, and otherwise polling starts.
        if (networkManager.isNetworkAvailable) {
            verifyInternetAccess()
        } else if (NetworkUtil.isAirplaneModeOn(networkManager.appContext) && !AppManager.isTvDevice) {
            EventLogger.getInstance().logInfo(TAG, "Airplane mode enabled.")

            // Throws if context is null.
            NetworkManager.showAirplaneModeDialog(context!!)

            taskError(Exception("airplane mode taskError"))
        } else if (!networkManager.isNetworkAvailable && AppManager.appLifecycle.isAppVisible()) {
            // no network while the app is visible: check anyway
            verifyInternetAccess()
        } else {
            // poll every second until a network becomes available
            EventLogger.getInstance().logInfo(TAG, "Waiting on Network...")

            disposable?.dispose()
            // The first tick comes after one second and the rest follow every second on the
            // computation scheduler. The ticks are numbered 0, 1, 2 and so on.
            disposable = Observable.interval(
                1, 1, TimeUnit.SECONDS, Schedulers.computation()
            ).subscribe(NetworkPollObserver(this))
        }
    }

    /**
     * Always returns false, so the task finishes only through taskComplete or taskError. Each call
     * also records the current connection type under the key "network_type".
     */
    override fun isCompleted(): Boolean {
        val internetState: String =
            NetworkUtil.getNetworkInfo(this.context).connectionType.value
        Crashlytics.setCustomKey("network_type", internetState)
        return false
    }

    /**
     * Error handler.
     */
    object InternetCheckErrorHandler : Consumer<Throwable> {

        /**
         * Only logs the error. The caller decides whether to show a dialog.
         */
        override fun accept(throwable: Throwable) {
            EventLogger.getInstance().logDebug(TAG, ("Error during internet check: $throwable"))
        }
    }

    internal companion object {

        private const val TAG = "Network"

        /**
         * One listener per process, shared by all NetworkCheckTask instances.
         */
        private val networkListener = NetworkListener()
    }
}
