/*
 * A single global slot holds the alert that is open, if any, and defines the interface its
 * dismissal is reported through.
 */
package dialogs

import alert.AlertBase

/**
 * The dialog a launch step has open (one at a time). Its dismissal clears it and lets the step go
 * on (app.callbacks.ListenerAdapter, as a [OnDismissListener]).
 */
object DialogController {
    @JvmStatic
    var activeDialog: AlertBase? = null

    /** Told when the open dialog was dismissed. */
    interface OnDismissListener {
        fun onDismiss()
    }
}
