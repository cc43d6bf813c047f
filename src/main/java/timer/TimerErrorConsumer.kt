/*
 * Serves as the error consumer of a blackout timer subscription: each failure is logged under the
 * BlackoutController tag, with the controller and the error text.
 */
package timer

import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.media.blackout.BlackoutController
import io.reactivex.rxjava3.functions.Consumer

/** Logs a failure of the blackout timer of [controller]. */
class TimerErrorConsumer(private val controller: BlackoutController) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        EventLogger.getInstance().logError("BlackoutController", "Blackout timer failed for $controller: $error")
    }
}
