/*
 * Error callback of togglePin, fed by refreshToken failures and by PinValidationMapper's error for
 * a rejected pin. It logs the failure at error level, hides the spinner and delegates to
 * handleError.
 */
package app.parental

import app.callbacks.StringJoiner
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.browse.PinEnteredEvent
import com.symerex.client.rest.MobiErrorException

class ToggleParentalErrorConsumer(val performer: ParentalControlsUseCasePerformer) :
    io.reactivex.rxjava3.functions.Consumer<Any> {
    override fun accept(s: Any) {
        val th = s as Throwable
        // Without this reset togglePin would return null on every later call.
        performer.pinToggleInProgress = false
        EventLogger.getInstance().postEvent(PinEnteredEvent("toggle parental control", false))
        // A MobiErrorException is logged with its detail and code; any other throwable with its
        // localized message.
        if (th is MobiErrorException) {
            EventLogger.getInstance().logError(
                "ParentalControlsUseCasePerformer",
                StringJoiner.concat(
                    "Error while performsTogglePin. Error details: ",
                    th.errorDetail,
                    " Error code: ",
                    th.errorCode
                )
            )
        } else {
            EventLogger.getInstance().logError(
                "ParentalControlsUseCasePerformer",
                StringJoiner.join("Error while performsTogglePin. ", th.localizedMessage)
            )
        }
        performer.view.hideLoading()
        ParentalControlsUseCasePerformer.handleError(performer, th)
    }
}
