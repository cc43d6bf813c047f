/*
 * show builds an ErrorAlert around the throwable, sets the message resource on the builder before
 * showing it, and only then passes the same throwable to the listener's onError, so the alert is
 * up first.
 */
package com.symerex.client.connect.core.util

import alert.ErrorAlert
import com.symerex.client.connect.core.CoreListener

/**
 * Error messages of the settings screens: the message is shown as an error alert for the failure,
 * and the listener that asked for the data is told of the failure.
 */
object ErrorMessages {

    @JvmStatic
    fun show(messageRes: Int, error: Throwable, listener: CoreListener) {
        val builder = ErrorAlert.ErrorAlertBuilder(error)
        builder.messageId = messageRes
        builder.show()
        listener.onError(error)
    }
}
