/*
 * Error callback of verifyPinThenRun: logs the message at debug level, hides the spinner and
 * routes the throwable to handleError, so an AM-110 MobiErrorException shows pin incorrect and
 * others the generic error.
 */
package app.parental

import app.callbacks.StringJoiner
import com.symerex.client.connect.core.log.EventLogger

class PlaybackPinErrorConsumer(val performer: ParentalControlsUseCasePerformer) :
    io.reactivex.rxjava3.functions.Consumer<Any> {
    override fun accept(s: Any) {
        val th = s as Throwable
        EventLogger.getInstance().logDebug(
            "ParentalControlsUseCasePerformer",
            StringJoiner.join("Error while performsPlaybackPinEntry ", th.localizedMessage)
        )
        performer.view.hideLoading()
        ParentalControlsUseCasePerformer.handleError(performer, th)
    }
}
