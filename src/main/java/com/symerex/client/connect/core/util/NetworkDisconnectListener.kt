/*
 * On disconnect, it detaches itself from the network manager and unlocks the mutex that a waiting
 * coroutine is suspended on.
 */
package com.symerex.client.connect.core.util

import kotlinx.coroutines.sync.Mutex

class NetworkDisconnectListener(
    val networkMonitor: NetworkMonitor,
    val mutex: Mutex
) : NoOpNetworkListener() {

    override fun onNetworkDisconnected() {
        networkMonitor.networkManager.removeNetworkChangeListener(this)
        mutex.unlock()
    }
}
