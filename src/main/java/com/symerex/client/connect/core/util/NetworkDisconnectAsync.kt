package com.symerex.client.connect.core.util

import kotlinx.coroutines.sync.Mutex

internal suspend fun NetworkMonitor.awaitNetworkDisconnected() {
    // Starts locked, so lock() suspends until the listener unlocks it on disconnect
    val mutex = Mutex(true)
    // The listener is registered before the availability check, so a disconnect in between still
    // unlocks.
    val listener = NetworkDisconnectListener(this, mutex)
    networkManager.addNetworkChangeListener(listener)
    try {
        // When the network is already unavailable, this returns at once without suspending.
        if (networkManager.isNetworkAvailable) {
            mutex.lock()
        }
    } finally {
        // Removing again on return or cancellation keeps the listener from outliving the wait.
        networkManager.removeNetworkChangeListener(listener)
    }
}
