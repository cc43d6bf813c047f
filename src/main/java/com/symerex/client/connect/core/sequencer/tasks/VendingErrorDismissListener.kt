/*
 * Fails the given VendingTask with a VendingUpdateException carrying the alert message whenever
 * the dialog is dismissed; a null message throws at message!!.
 */
package com.symerex.client.connect.core.sequencer.tasks

import android.content.DialogInterface

class VendingErrorDismissListener(
    val task: VendingTask, val message: String?
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        task.taskError(VendingUpdateException(message!!))
    }
}
