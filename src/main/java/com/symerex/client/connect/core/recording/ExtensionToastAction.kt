/*
 * Builds and shows a toast saying how far an individual recording's post-roll was extended, with
 * strings and the activity taken from the owner.
 */
package com.symerex.client.connect.core.recording

import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.util.ImmutableMap
import functions.Action

/**
 * [Action] that shows a toast for an extended individual recording
 */
class ExtensionToastAction(private val extensionSeconds: Int, private val mOwner: RecordingActionsBase) :
    Action {

    override fun call() {
        // Integer division drops leftover seconds, so 90 gives 1 and anything under 60 gives 0.
        val minutes = extensionSeconds / 60
        val message =
            if (minutes == 0)
                // Zero minutes uses its own message, with no value to fill in.
                mOwner.stringProvider.getString(R.string.extend_individual_postroll_message_zero)
            else
                mOwner.stringProvider.getStringWithReplacements(
                    R.string.extend_individual_postroll_message,
                    ImmutableMap.singletonMap("{EXTENSION_VALUE}", minutes.toString())
                )

        ToastHelper.show(mOwner.activity, message!!)
    }

}
