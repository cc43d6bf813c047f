/*
 * Success callback of verifyPin(pin): hides the spinner and, only for a true result, logs a
 * change-pin entry and calls onPinChanged.
 */
package app.parental

import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.browse.PinEnteredEvent

class PinChangeResultConsumer(val performer: ParentalControlsUseCasePerformer) :
    io.reactivex.rxjava3.functions.Consumer<Any> {
    override fun accept(s: Any) {
        // The nullable cast lets a null result through, and b == true treats it like false.
        val b = s as Boolean?
        performer.view.hideLoading()
        if (b == true) {
            EventLogger.getInstance().postEvent(PinEnteredEvent("change pin", true))
            performer.view.onPinChanged()
        }
    }
}
