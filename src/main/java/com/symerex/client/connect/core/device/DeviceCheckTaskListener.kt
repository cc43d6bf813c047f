/*
 * Forwards a CoreTask's end events to the helper's device-check callback: completion becomes
 * onSuccess, and any error becomes onFailure with the same throwable.
 */
package com.symerex.client.connect.core.device

import com.symerex.client.connect.core.sequencer.task.CoreTask

class DeviceCheckTaskListener(private val helper: DeviceManagerHelper) : CoreTask.Listener2 {

    override fun onCompleted() {
        helper.deviceCheckCallback.onSuccess()
    }

    override fun onError(ex: Throwable) {
        helper.deviceCheckCallback.onFailure(ex)
    }
}
