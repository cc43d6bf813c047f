/*
 * Shows a toast for a deleted recording when the type is 0, and a cancelled toast for any other
 * type. Strings and the activity come from the owner.
 */
package com.symerex.client.connect.core.recording

import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.ui.ToastHelper
import functions.Action

/**
 * [Action] that shows the toast for a deleted or cancelled recording
 *
 */
class RecordingToastAction(private val actionTypeVal: Int, private val mOwner: RecordingActionsBase) :
    Action {

    override fun call() {
        // Only 0 selects the deleted message; every other value, negatives included, shows the
        // cancelled text.
        when (actionTypeVal) {
            0 -> {
                val toastMessage = mOwner.stringProvider.getString(R.string.recording_deleted_text)
                ToastHelper.show(mOwner.activity, toastMessage, ToastHelper.Duration.LONG)
            }
            else -> {
                val toastMessage = mOwner.stringProvider.getFormattedString(R.string.recording_cancelled_text, ToastHelper.Duration.LONG)
                ToastHelper.show(mOwner.activity, toastMessage)
            }
        }
    }
}
