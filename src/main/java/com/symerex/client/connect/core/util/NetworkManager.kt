/*
 * Tracks two separate kinds of connectivity state. As a BroadcastReceiver it reacts to
 * connectivity broadcasts by updating the event context and Crashlytics and notifying
 * NetworkChangeListeners, and it shows an airplane-mode dialog on non-TV devices. Separately,
 * isInternetAvailable pings off-thread and feeds notifyConnectivity, which tracks connected and
 * notifies ConnectivityListeners only on changes.
 */
package com.symerex.client.connect.core.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import alert.SimpleAlert
import app.callbacks.ListenerAdapter
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.crashlytics.Crashlytics
import com.symerex.client.util.NetworkUtil
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Handles [android.net.ConnectivityManager.CONNECTIVITY_ACTION] broadcasts
 * and notifies subscribers of changes in network state.
 */
class NetworkManager : BroadcastReceiver() {

    val appContext = AppManager.getAppContext()
    /**
     * Copy-on-write sets ignore duplicate listeners and let listeners add or remove others while a
     * notification loop iterates over a snapshot.
     */
    private val networkChangeListeners = CopyOnWriteArraySet<NetworkChangeListener>()
    val connectivityListeners  = CopyOnWriteArraySet<ConnectivityListener>()
    /** The connectivity last reported through notifyConnectivity. */
    var connected = false
        private set

    /**
     * This is queried anew on each read; unlike connected, it does not update or notify anything.
     */
    val isNetworkAvailable: Boolean
        get() = NetworkUtil.isConnected(appContext)

    /** Reaches the public internet off the calling thread; the answer is reported through notifyConnectivity. */
    val isInternetAvailable: Observable<Boolean>
        get() = Observable.fromCallable { try { NetworkChecks.pingGoogle(); true } catch (e: Exception) { false } }
            .subscribeOn(Schedulers.io())
            .doOnNext(NetworkStateConsumer(this))

    /**
     * Listeners here are told only about changes found by notifyConnectivity, not about
     * broadcasts.
     */
    fun addConnectivityListener(listener: ConnectivityListener) {
        connectivityListeners.add(listener)
    }

    fun addNetworkChangeListener(networkChangeListener: NetworkChangeListener) {
        networkChangeListeners.add(networkChangeListener)
    }

    fun removeNetworkChangeListener(networkChangeListener: NetworkChangeListener) {
        networkChangeListeners.remove(networkChangeListener)
    }

    fun notifyConnectivity(isConnected: Boolean) {
        // Repeated values are dropped. connected starts false, so notifyConnectivity(false) does
        // nothing, while true flips it and calls onConnected on every listener once.
        if (connected == isConnected) return
        connected = isConnected
        val iterator = connectivityListeners.iterator()
        if (isConnected) iterator.forEach(ConnectivityListener::onConnected)
        else iterator.forEach(ConnectivityListener::onDisconnected)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The initial sticky broadcast delivered at registration is skipped, so listeners hear
        // only changes after that.
        if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION
            && !isInitialStickyBroadcast
        ) {
            // This local value shadows the connected property, which only notifyConnectivity
            // changes.
            val connected = NetworkUtil.isConnected(context)
            if (connected) EventLogger.getInstance().eventContext.updateDeviceNetworkType(context)

            val networkInfo = NetworkUtil.getNetworkInfo(context)
            val networkType = networkInfo.type.value
            // The network type is recorded as a Crashlytics key on every connect or disconnect
            // broadcast.
            Crashlytics.setCustomKey("network_type", networkType)

            val iterator = networkChangeListeners.iterator()
            if (connected) {
                EventLogger.getInstance().logInfo("NetworkManager", "Network Connected.")
                iterator.forEach { it.onNetworkConnected(networkInfo) }
            } else {
                EventLogger.getInstance().logInfo("NetworkManager", "Network Disconnected.")
                iterator.forEach(NetworkChangeListener::onNetworkDisconnected)
            }
        } else if (intent.action == Intent.ACTION_AIRPLANE_MODE_CHANGED
            && !AppManager.isTvDevice
            && NetworkUtil.isAirplaneModeOn(context)
        ) {
            // An airplane-mode broadcast triggers the dialog only on non-TV devices and only when
            // NetworkUtil reports airplane mode on.
            showAirplaneModeDialog(context)
        }
    }

    companion object {
        const val NO_FLAGS = 0

        /**
         * JvmStatic lets Java code call this as a static method on NetworkManager.
         */
        @JvmStatic
        fun showAirplaneModeDialog(context: Context) {
            SimpleAlert.SimpleAlertBuilder().run {
                titleId = R.string.airplane_mode_error_title
                messageId = R.string.airplane_mode_error_message
                disableCancel()
                positiveButtonTextId = R.string.airplane_mode_error_exit_button
                negativeButtonTextId = R.string.airplane_mode_settings_button
                buttonListener = ListenerAdapter(context, 0)
                show()
            }
        }
    }

    /**
     * Listener for network-level connectivity broadcasts.
     */
    interface NetworkChangeListener {
        /**
         * Corresponds to network-level broadcast events.
         */
        fun onNetworkConnected(networkInfo: NetworkUtil.NetworkInfo)

        fun onNetworkDisconnected()
    }

    /**
     * Listener for handling app-level connectivity changes.
     */
    interface ConnectivityListener {
        fun onConnected()

        fun onDisconnected()
    }
}
