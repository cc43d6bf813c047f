/*
 * Reacts to a dialog's dismissal according to kind: it reports an error, moves the message state
 * machine, refreshes a PIN dialog, or, for any other kind, clears the playback's active dialog.
 */
package alert

import android.content.DialogInterface
import com.symerex.client.connect.mobile.MessageWarden
import com.symerex.client.connect.tv.playback.PlaybackController
import parental.pin.ConfirmPinDialog
import app.statemachine.StateMachine

class DismissHandler(val target: Any, val kind: Int) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        when (kind) {
            0 -> { val errorAlert = target as ErrorAlert; errorAlert.errorCallback.onError(errorAlert.errorType) }
            1 -> { val warden = target as MessageWarden;
                // Ids still queued send the machine back to showing; an empty queue returns it to
                // idle.
                if (!warden.pendingIds.isEmpty()) {
                    warden.machine.transition("showToShow")
                } else {
                    warden.machine.transition("showToIdle")
                }
            }
            2 -> { val pinDialog = target as ConfirmPinDialog; pinDialog.onPinChanged() }
            else -> { (target as PlaybackController.PlaybackCallback).outer.activeDialog = null }
        }
    }
}
