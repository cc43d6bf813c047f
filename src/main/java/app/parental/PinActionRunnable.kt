/*
 * Runs one of three follow-up actions chosen by kind, casting target and argument to the types
 * that branch needs, so a mismatched pair fails with ClassCastException when run. Kind 0 completes
 * a successful togglePin, kind 1 applies a remote logging setting, and any other kind syncs a
 * StringProvider's stringValue with a DictionaryHolder.
 */
package app.parental

import strings.DictionaryHolder
import strings.StringProvider
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.browse.ParentalControlEvent
import com.symerex.client.connect.core.log.event.browse.PinEnteredEvent
import com.symerex.client.connect.core.log.remotelogging.RemoteLoggingManager
import com.symerex.client.connect.core.sequencer.tasks.RemoteLoggingConfigTask
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils

class PinActionRunnable(val kind: Int, val target: Any, val argument: Any) : io.reactivex.rxjava3.functions.Action {
    override fun run() {
        when (kind) {
            0 -> {
                target as ParentalControlsUseCasePerformer
                argument as io.reactivex.rxjava3.functions.Action
                // Cleared first, so togglePin accepts a new request even if a view callback below
                // throws.
                target.pinToggleInProgress = false
                EventLogger.getInstance().postEvent(PinEnteredEvent("toggle parental control", true))
                EventLogger.getInstance()
                    .postEvent(ParentalControlEvent(if (target.model.isParentalControlEnabled()) "ON" else "OFF"))
                target.view.hideLoading()
                target.view.onParentalControlToggled()
                // The caller's action runs last, after the view has been told.
                argument.run()
            }
            1 -> {
                target as RemoteLoggingConfigTask
                argument as String
                // context!! throws NullPointerException when the task holds no context.
                RemoteLoggingManager.updateRemoteLogging(target.context!!, argument, false)
            }
            else -> {
                target as StringProvider
                argument as DictionaryHolder
                // First value is taken silently with notifying reset; only a real change afterwards
                // goes through setValue and triggers a time refresh.
                if (StringUtils.isEmpty(target.stringValue.value)) {
                    target.stringValue.value = argument.current()
                    target.stringValue.notifying = false
                } else if (target.stringValue.value != argument.current()) {
                    target.stringValue.setValue(argument.current())
                    TimeUtils.refresh()
                }
            }
        }
    }
}
