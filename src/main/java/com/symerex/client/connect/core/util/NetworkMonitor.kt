/*
 * Races a wait in awaitNetworkDisconnected against a delay of waitSecs inside one coroutineScope
 * and returns the result of whichever finishes first.
 */
package com.symerex.client.connect.core.util

import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.selects.select

/**
 * Waits on the network: tells whether it dropped before a wait ran out.
 */
class NetworkMonitor(val networkManager: NetworkManager) {

    enum class AwaitDisconnectResult {
        NETWORK_DISCONNECTED,
        TIMEOUT
    }

    /** Suspends for [waitSecs] seconds, or less when the network drops meanwhile. */
    suspend fun awaitDisconnect(waitSecs: Long): AwaitDisconnectResult = coroutineScope {
        // Both children start at once in the same scope, so the time until a disconnect and the
        // timeout are counted from the same moment.
        val disconnected = async {
            awaitNetworkDisconnected()
            awaitNetworkDisconnectedResult(Unit)
        }
        val timedOut = async {
            delayForSeconds(waitSecs)
            awaitTimeoutResult()
        }
        // select resumes with the first of the two deferred results to complete.
        val result = select {
            disconnected.onAwait { it }
            timedOut.onAwait { it }
        }
        // Cancels the slower child; without it coroutineScope would wait for that child too, so a
        // disconnect would still take the full timeout to return.
        coroutineContext.cancelChildren()
        result
    }
}
