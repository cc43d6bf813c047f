/*
 * Success callback of verifyPinThenRun: hides the spinner, then runs the caller's action when the
 * result is true, or shows the pin failure and posts an authentication ErrorEvent titled with the
 * pin_incorrect_title string.
 */
package app.parental

import app.di.DependencyComponent
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.error.ErrorEvent

class PinEntryResultConsumer(
    val performer: ParentalControlsUseCasePerformer,
    val successCallback: io.reactivex.rxjava3.functions.Action
) : io.reactivex.rxjava3.functions.Consumer<Any> {
    override fun accept(obj: Any) {
        // Unlike PinChangeResultConsumer, this cast is non-null, so a null result throws here
        // instead of counting as false.
        val b = obj as Boolean
        performer.view.hideLoading()
        if (b) {
            successCallback.run()
        } else {
            performer.view.showPinFailure()
            EventLogger.getInstance().postEvent(
                ErrorEvent(
                    "Authentication Error",
                    (AppManager.dependencies as DependencyComponent).stringProvider
                        .getString(R.string.pin_incorrect_title),
                    "Authentication Error"
                )
            )
        }
    }
}
