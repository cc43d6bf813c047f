/*
 * Logout callback that reports the helper's device check as successful when it is invoked.
 */
package com.symerex.client.connect.core.device

internal class CleanUpAndLogoutCallback(private val helper: DeviceManagerHelper) : () -> Unit {

    override fun invoke() {
        helper.deviceCheckCallback.onSuccess()
    }
}
