/*
 * Receives the outcome of a device check: success, or failure with its cause.
 */
package com.symerex.client.connect.core.device

interface DeviceCheckCallback {
    fun onSuccess()
    fun onFailure(throwable: Throwable)
}
