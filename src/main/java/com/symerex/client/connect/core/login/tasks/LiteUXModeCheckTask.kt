/*
 * A sequencer task that stops Lite UX accounts on non-TV devices. It logs the case and shows a
 * non-cancellable authentication error alert, whose callback fails the task with
 * LiteUXModeException. Every other case completes at once. isCompleted always returns false.
 */
package com.symerex.client.connect.core.login.tasks

import android.content.Context
import alert.ErrorAlert
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.MobiAuthErrorAlertGenerator
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.util.DeviceInfo2

class LiteUXModeCheckTask(context: Context, private val profileManager: ProfileManager, private val deviceInfo: DeviceInfo2) : SequencerTask(context) {

    companion object {
        private const val TAG = "LiteUXModeCheckTask"
        private const val LITE_ACCOUNT_NOT_ALLOWED = "Lite account not allowed"

        /** The Lite UX alert's callback: the sequence fails. */
        @JvmStatic
        fun handleError(task: LiteUXModeCheckTask, type: ErrorType?) {
            task.taskError(LiteUXModeException(LITE_ACCOUNT_NOT_ALLOWED))
        }
    }

    override fun execute() {
        // Both must hold: on TV devices, Lite UX mode passes.
        if (profileManager.isLiteUXMode() && !deviceInfo.isTv) {
            EventLogger.getInstance().logError(TAG, LITE_ACCOUNT_NOT_ALLOWED)
            // The generator only supplies the alert's title and message resources.
            val mobiError = MobiAuthErrorAlertGenerator(errorType = MobiAuthErrorAlertGenerator.ErrorType.LITE_UX_MODE)
            ErrorAlert.ErrorAlertBuilder(ErrorType.AUTHENTICATION_ERROR).apply {
                titleId = mobiError.title
                messageId = mobiError.message
                disableCancel()
                // The task stays pending until this callback runs.
                errorCallback = ErrorAlert.ErrorTypeCallback {
                    taskError(LiteUXModeException(LITE_ACCOUNT_NOT_ALLOWED))
                }
            }.show()
        } else {
            // Non-Lite accounts, and Lite accounts on TV, continue the sequence.
            taskComplete()
        }
    }

    override fun isCompleted(): Boolean {
        return false
    }
}
