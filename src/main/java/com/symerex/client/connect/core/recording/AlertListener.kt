/*
 * Exactly one of two things happens on a click: the stored action runs or the callback is
 * completed.
 */
package com.symerex.client.connect.core.recording

import alert.AlertBase
import rx.functions.Action0

/**
 * The stop/delete/restart recording alert: the positive button runs the action, any other button
 * ends it with nothing changed.
 */
class AlertListener(
    private val callback: RecordingCallback?,
    private val presenter: RecordingActionsBase,
    private val action: Any?
) : AlertBase.ButtonListener {
    override fun onClick(n: Int) {
        // Only button -1 with an Action0 runs the action; any other button, or an action of
        // another type, calls complete with the callback.
        if (n == -1 && action is Action0) {
            action.call()
        } else {
            RecordingActionsBase.complete(callback)
        }
    }
}
