/*
 * Runs when a dialog is shown and acts by the constructor's kind. Kind 0 records a screen view for
 * the EULA overlay with both loggers. Every other kind treats the dialog as a bottom sheet and
 * forces it fully expanded.
 */
package com.symerex.client.connect.mobile

import android.content.DialogInterface
import android.view.View
import com.arvigwifi.tv.platform.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.screen.ViewedScreenEvent
import app.helpers.AppLogger

internal class DialogShowHandler(private val kind: Int) : DialogInterface.OnShowListener {

    override fun onShow(dialog: DialogInterface?) {
        when (kind) {
            0 -> {
                AppLogger.trackScreen("OBE/EULA Overlay")
                EventLogger.getInstance().postEvent(ViewedScreenEvent("OBE/EULA Overlay"))
            }
            else -> {
                // Non-zero kinds must only be attached to a BottomSheetDialog, because this cast
                // fails for any other dialog; a missing sheet view just skips expansion.
                val d = dialog as BottomSheetDialog
                val bottomSheet = d.findViewById<View>(R.id.design_bottom_sheet)
                if (bottomSheet != null) {
                    BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED)
                }
            }
        }
    }
}
