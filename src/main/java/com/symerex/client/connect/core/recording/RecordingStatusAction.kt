package com.symerex.client.connect.core.recording

import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.util.TimeUtils
import functions.Action

/**
 * [Action] that shows the stopped toast or restarts recording refresh polling
 *
 */
class RecordingStatusAction(private val mOwner: Any?, private val actionTypeVal: Int) : Action {

    /**
     * mOwner's type depends on actionTypeVal: a RecordingActionsBase for 0, otherwise a
     * RecordingsRefreshPolicyHandler, and the cast fails on a mismatch.
     */
    override fun call() {
        when (actionTypeVal) {
            0 -> {
                val fragment = mOwner as RecordingActionsBase
                val toastMessage = fragment.stringProvider.getString(R.string.recording_stopped_text)
                ToastHelper.show(fragment.activity, toastMessage, ToastHelper.Duration.LONG)
            }

            else -> {
                val handler = mOwner as RecordingsRefreshPolicyHandler
                // The refresh time is set before polling restarts, and the old polling
                // subscription is dropped so only one runs.
                handler.lastRefreshTime = TimeUtils.now()
                handler.pollingSubscription?.unsubscribe()
                handler.startRecordingRefreshPolling()
            }
        }
    }

}
