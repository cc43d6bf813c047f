/*
 * Logs a delete-profile error and passes the throwable, which may be null, to the model's
 * listener; Rx code calls it as Action1.call, which delegates to invoke.
 */
package com.symerex.client.connect.tv.settings.profiles.delete

import com.symerex.client.connect.core.log.EventLogger
import rx.functions.Action1

class DeleteProfileErrorHandler(private val model: DeleteProfileModel) :
    (Throwable?) -> Unit, Action1<Throwable?> {
    override fun invoke(throwable: Throwable?) {
        EventLogger.getInstance().logDebug(
            "NET003DEBUG",
            "Delete Profile Model profile remove error: {}",
            throwable
        )
        model.modelListener.onRemoveError(throwable)
    }

    override fun call(throwable: Throwable?) = invoke(throwable)
}
