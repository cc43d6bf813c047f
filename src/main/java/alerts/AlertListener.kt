/*
 * AlertPresenter calls this after each show, passing the dialog now on screen.
 */
package alerts

import android.app.AlertDialog

/** Told each time an alert dialog is shown. */
interface AlertListener {
    fun alertShown(alertDialog: AlertDialog)
}
