/*
 * Ignores its argument and always returns the network-disconnected outcome.
 */
package com.symerex.client.connect.core.util

internal suspend fun awaitNetworkDisconnectedResult(value: Unit): NetworkMonitor.AwaitDisconnectResult {
    return NetworkMonitor.AwaitDisconnectResult.NETWORK_DISCONNECTED
}
