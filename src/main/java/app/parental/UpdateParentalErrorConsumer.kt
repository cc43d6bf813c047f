/*
 * Logs the throwable's message at debug level under updateParentalControl, hides the spinner, then
 * passes it to the performer's handleError for the AM-110 or generic error display.
 */
package app.parental

import app.callbacks.StringJoiner
import com.symerex.client.connect.core.log.EventLogger

class UpdateParentalErrorConsumer(val performer: ParentalControlsUseCasePerformer) :
    io.reactivex.rxjava3.functions.Consumer<Any> {
    override fun accept(obj: Any) {
        val th = obj as Throwable
        EventLogger.getInstance().logDebug(
            "ParentalControlsUseCasePerformer",
            StringJoiner.join("Error while updateParentalControl ", th.localizedMessage)
        )
        performer.view.hideLoading()
        ParentalControlsUseCasePerformer.handleError(performer, th)
    }
}
