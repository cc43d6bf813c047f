package com.symerex.client.connect.tv.settings.profiles.delete

import com.symerex.client.connect.core.log.EventLogger

/**
 * Failure callback for removeProfile: logs the error, then forwards it to the model listener.
 */
class DeleteProfileErrorHandler(private val model: DeleteProfileModel) :
    (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        EventLogger.getInstance().logDebug(
            "NET003DEBUG",
            "Delete Profile Model profile remove error: {}",
            throwable
        )
        model.modelListener.onRemoveError(throwable)
    }
}
