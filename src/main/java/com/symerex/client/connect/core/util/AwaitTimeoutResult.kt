/*
 * Always returns the timeout outcome without doing any waiting.
 */
package com.symerex.client.connect.core.util

internal suspend fun awaitTimeoutResult(): NetworkMonitor.AwaitDisconnectResult {
    return NetworkMonitor.AwaitDisconnectResult.TIMEOUT
}
