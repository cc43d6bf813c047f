/*
 * Shows a confirmation alert for stopping, deleting or restarting a recording, chosen by the
 * action type fixed at construction. The value passed to call is cast to the Action to run. That
 * Action goes with the callback and owner into an AlertListener, which handles the buttons. Each
 * branch builds a fresh alert from the owner, so every call shows a new dialog.
 */
package com.symerex.client.connect.core.recording

import com.arvigwifi.tv.platform.R
import functions.Action
import rx.functions.Action1

/**
 * [Action1] that shows the confirmation alert for a recording action
 *
 */
class RecordingAlertAction : Action1<Any?> {
    private val mOwner: RecordingActionsBase
    private val recordingCallback: RecordingCallback?
    private val actionTypeVal: Int

    constructor(owner: RecordingActionsBase, callback: RecordingCallback?, actionType: Int) {
        mOwner = owner
        recordingCallback = callback
        actionTypeVal = actionType
    }

    override fun call(any: Any?) {
        // A null argument stays null; any non-null value that is not an Action makes this cast
        // throw.
        val dialogAction = any as Action?

        when (actionTypeVal) {
            // Type 0 is stop: a title and a message, with yes and no buttons.
            0 -> {
                val stopDialog = mOwner.createAlertBuilder(recordingCallback)
                stopDialog.titleId = R.string.stop_recording_alert_title
                stopDialog.messageId = R.string.stop_recording_alert_message
                stopDialog.setButtonTexts(
                    R.string.rec_alert_yes, -1, R.string.rec_alert_no
                )
                stopDialog.centered = true
                stopDialog.buttonListener = AlertListener(recordingCallback, mOwner, dialogAction)
                stopDialog.showCloseButton = false
                stopDialog.show()
            }

            // Type 1 is delete, shown with a title and no message.
            1 -> {
                val deleteDialog = mOwner.createAlertBuilder(recordingCallback)
                deleteDialog.titleId = R.string.delete_recording_alert_title
                // no message for delete
                deleteDialog.setButtonTexts(R.string.rec_alert_yes, -1, R.string.rec_alert_no)
                deleteDialog.centered = true
                deleteDialog.buttonListener = AlertListener(recordingCallback, mOwner, dialogAction)
                deleteDialog.showCloseButton = false
                deleteDialog.show()
            }

            else -> {
                // Any other type, negatives included, falls to the restart alert, which has ok and
                // cancel buttons.
                val restartDialog = mOwner.createAlertBuilder(recordingCallback)
                restartDialog.titleId = R.string.restart_recording_alert_title
                restartDialog.messageId = R.string.restart_recording_alert_message
                restartDialog.setButtonTexts(
                    R.string.rec_alert_ok, -1, R.string.rec_alert_cancel
                )
                restartDialog.centered = true
                restartDialog.buttonListener = AlertListener(recordingCallback, mOwner, dialogAction)
                restartDialog.showCloseButton = false
                restartDialog.show()
            }
        }
    }
}
