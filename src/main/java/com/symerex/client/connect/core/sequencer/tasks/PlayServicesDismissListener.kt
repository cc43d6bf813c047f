package com.symerex.client.connect.core.sequencer.tasks

import android.content.DialogInterface
import io.reactivex.rxjava3.core.ObservableEmitter

/**
 * OnDismissListener implementation that notifies the set emitter with an error when the Google Play
 * Services error is non-recoverable.
 */
class PlayServicesDismissListener(private val parent: GooglePlayServicesCheckTask, private val errorCode: Int, private val emitter: ObservableEmitter<Boolean>) : DialogInterface.OnDismissListener {
    /**
     * Errors are emitted only for non-resolvable codes; for resolvable ones the emitter is left
     * untouched so the user's resolution flow can continue.
     */
    override fun onDismiss(dialogInterface: DialogInterface?) {
        //Check if play services is in fact completely non-recoverable
        if (!parent.apiAvailability.isUserResolvableError(errorCode)) {
            //Lets give up and close the app
            emitter.onError(Exception("This device does not " +
                    "support the appropriate Google Play Service."))
        }
    }
}
