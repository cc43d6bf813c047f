/*
 * Error callback of verifyPin(pin) in the change-pin flow: logs the message at debug level, hides
 * the spinner, then lets the performer's handleError pick the pin-incorrect or generic error.
 */
package app.parental

import app.callbacks.StringJoiner
import com.symerex.client.connect.core.log.EventLogger

class PinChangeErrorConsumer(val performer: ParentalControlsUseCasePerformer) :
    io.reactivex.rxjava3.functions.Consumer<Any> {
    override fun accept(s: Any) {
        val th = s as Throwable
        EventLogger.getInstance().logDebug(
            "ParentalControlsUseCasePerformer",
            StringJoiner.join("Error while performsChangePin ", th.localizedMessage)
        )
        performer.view.hideLoading()
        ParentalControlsUseCasePerformer.handleError(performer, th)
    }
}
