/*
 * Handles each tick of NetworkCheckTask's polling interval by checking whether a network is
 * available. When one is available, it stops polling and hands off to verifyInternetAccess. After
 * the timeout, it stops polling and shows the no-network dialog, which fails the task.
 */
package com.symerex.client.connect.core.sequencer.tasks

import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.util.NetworkErrorDialogs
import io.reactivex.rxjava3.functions.Consumer

/**
 * Observes network availability tick-by-tick.
 */
class NetworkPollObserver(private val networkTask: NetworkCheckTask) : Consumer<Any> {
    override fun accept(o: Any) {
        // Ticks start at 0 one second after polling begins, so tick 30 first arrives about 31
        // seconds in.
        val tick = (o as Number).toLong()
        val networkAvailable: Boolean = with (networkTask) {
            networkManager.isNetworkAvailable
        }

        if (networkAvailable) {
            EventLogger.getInstance().logError(
                TAG, "Network available, verify internet access."
            )
            // Polling is disposed before the check starts, so later ticks cannot start a second
            // check.
            networkTask.disposable?.dispose()
            networkTask.verifyInternetAccess()
        } else if (tick >= 30) {
            EventLogger.getInstance().logError(
                TAG, "Network remains unavailable after 30 seconds."
            )

            networkTask.disposable?.dispose()

            EventLogger.getInstance().logDebug(TAG, "Show Network Alert")
            NetworkErrorDialogs.showNoNetworkDialog(NetworkFailureRunnable(networkTask))
        }
    }

    companion object {
        private const val TAG = "Network"
    }
}
