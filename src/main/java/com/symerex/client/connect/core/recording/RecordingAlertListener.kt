/*
 * Runs the presenter's secondary action when an error alert is dismissed; if that action is not an
 * Action0, dismissal does nothing.
 */
package com.symerex.client.connect.core.recording

import android.content.DialogInterface
import rx.functions.Action0

/**
 * Dismissing a recording error alert ends the action: its secondary action (the completion) runs.
 */
internal class RecordingAlertListener(private val presenter: RecordingErrorPresenter) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        (presenter.secondaryAction as? Action0)?.call()
    }
}
