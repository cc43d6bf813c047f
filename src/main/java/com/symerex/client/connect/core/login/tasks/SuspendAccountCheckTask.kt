/*
 * Runs as one step of a task sequence and checks whether the profile manager reports the account
 * as suspended. If it is not suspended, the task completes at once. If it is suspended, the task
 * logs an error and shows an authentication alert built for the suspended case. The task then
 * fails with AccountSuspendedException only when the alert's callback runs. The static dismissal
 * handler fails a given task the same way and ignores the error type it is passed.
 */
package com.symerex.client.connect.core.login.tasks

import android.content.Context
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.MobiAuthErrorAlertGenerator
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.util.ContentUtils

class SuspendAccountCheckTask(context: Context, private val profileManager: ProfileManager) : SequencerTask(context) {

    companion object {
        const val TAG = "SuspendAccountCheckTask"

        /** The suspended-account alert was dismissed: the sequence fails. */
        @JvmStatic
        fun onSuspendAlertDismissed(task: SuspendAccountCheckTask, errorType: ErrorType?) {
            task.taskError(AccountSuspendedException("Account is suspended"))
        }
    }

    /**
     * Returns false whatever happened, so the task never reports itself as already done before
     * execute runs.
     */
    override fun isCompleted(): Boolean = false

    override fun execute() {
        if (profileManager.isAccountSuspended()) {
            EventLogger.getInstance().logError(TAG, "Account is suspended")
            val suspendMessageParams = MobiAuthErrorAlertGenerator(errorType = MobiAuthErrorAlertGenerator.ErrorType.SUSPENDED)
            // The error is deferred into this callback, so the task stays pending while the alert
            // is on screen.
            ContentUtils.showAuthErrorAlert(suspendMessageParams) {
                taskError(AccountSuspendedException("Account is suspended"))
            }
        } else {
            taskComplete()
        }
    }
}
