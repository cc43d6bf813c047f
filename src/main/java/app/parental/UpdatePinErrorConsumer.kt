/*
 * Error callback of updatePin: logs at debug level, hides the spinner that updatePin showed, and
 * lets handleError choose the pin-incorrect or generic message.
 */
package app.parental

import app.callbacks.StringJoiner
import com.symerex.client.connect.core.log.EventLogger

class UpdatePinErrorConsumer(val performer: ParentalControlsUseCasePerformer) :
    io.reactivex.rxjava3.functions.Consumer<Any> {
    override fun accept(s: Any) {
        val th = s as Throwable
        EventLogger.getInstance().logDebug(
            "ParentalControlsUseCasePerformer",
            StringJoiner.join("Error while performsUpdatePin ", th.localizedMessage)
        )
        performer.view.hideLoading()
        ParentalControlsUseCasePerformer.handleError(performer, th)
    }
}
