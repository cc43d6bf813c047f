/*
 * Runs the shared VendingTask flow after logging, and reports itself done unless vending is
 * initialized, flagged NEEDS_REFRESH and the network is connected.
 */
package com.symerex.client.connect.core.sequencer.tasks

import app.di.DependencyComponent

import android.content.Context
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.vending.VendingManager
import com.symerex.client.vending.VendingState
import strings.StringProvider

/**
 * A [VendingTask] that always needs to verify that a vending update is needed.
 */
class VendingUpdateTask(vendingManager: VendingManager, dictionary: StringProvider, context: Context)
    : VendingTask(vendingManager, dictionary, context) {

    /**
     * Fixed at true, so this task always reports that it waits for a refresh.
     */
    override val isWaitingForRefresh: Boolean
        get() = true

    override fun execute() {
        EventLogger.getInstance().logInfo("Vending", "Vending has not been updated. Updating now.")
        // Delegates the work to VendingTask.execute after the log line.
        super.execute()
    }

    override fun isCompleted(): Boolean {
        val state = vendingManager.state
        return !state.isInitialized
                || state.refreshState != VendingState.RefreshState.NEEDS_REFRESH
                || !(AppManager.dependencies as DependencyComponent).networkManager.connected
    }
}
