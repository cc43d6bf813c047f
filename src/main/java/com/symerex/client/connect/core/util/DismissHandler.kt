/*
 * Runs a dismiss action when a dialog closes, choosing it by an integer kind code and casting the
 * stored target to the type that code expects.
 */
package com.symerex.client.connect.core.util

import android.app.Activity
import android.content.DialogInterface
import com.symerex.client.connect.core.recording.RecordingCallback
import com.symerex.client.connect.mobile.BaseMainActivity
import com.symerex.client.connect.mobile.MainActivity
import com.symerex.client.connect.mobile.details.SeriesEpisodeDetailsActivity
import com.symerex.client.connect.mobile.recordings.screens.ManageRecordingsFragment
import com.symerex.client.connect.tv.settings.legal.LegalMenuFragment
import parental.pin.PinDialogBase

class DismissHandler(
    val target: Any?,
    val kind: Int
) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        // A target that does not match its kind's type throws ClassCastException, and every kind
        // other than 0 to 4 is handled as a LegalMenuFragment.
        when (kind) {
            0 -> (target as (() -> Unit)?)?.invoke()
            1 -> (target as SeriesEpisodeDetailsActivity).finish()
            2 -> (target as PinDialogBase).pinEntryView.setText("")
            3 -> {
                val activity: Activity? = (target as ManageRecordingsFragment).activity
                // A detached fragment has a null activity and is skipped, and only a MainActivity
                // host gets its pager reset to page 0.
                if (activity is MainActivity) {
                    (activity as BaseMainActivity?)!!.viewPager.currentItem = 0
                }
            }
            4 -> (target as RecordingCallback).onResult(0, false)
            else -> (target as LegalMenuFragment)
                .legalView.line1.isSelected = false
        }
    }
}
