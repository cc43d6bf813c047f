/*
 * Refreshes vending subscription storage during startup and completes the task on both success and
 * failure, so a refresh error never holds up the sequence. The task counts as already done
 * whenever vending is disabled, an auth change is pending, or the user is not logged in.
 */
package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.vending.VendingManager

/**
 * Performs the refresh Task
 */
public class RefreshSubscriptionsTask(private val vendingManager: VendingManager?,
                               private val loginController: LoginController, ctx: Context?) : SequencerTask(ctx) {
    public override fun execute() {
        vendingManager!!.storage.refresh().subscribe({ taskComplete() }, {
            EventLogger.getInstance().logError("Startup Sequence", "Failed to refresh subscriptions. Fail Opened.")
            taskComplete()
        })
    }

    public override fun isCompleted(): Boolean {
        val state = vendingManager!!.state
        // Any one condition is enough; for example, a logged-out user with vending enabled gives
        // true.
        return !state.isEnabled || state.isPendingAuthChange || loginController.loginStatus !== LoginStatus.LoggedIn
    }
}
