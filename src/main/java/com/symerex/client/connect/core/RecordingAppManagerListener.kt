/*
 * As an RxJava 3 Action, run only writes one debug line under the VendingManager tag. The line
 * names the manager's package and the kind given at construction, e.g. "for p (0)".
 */
package com.symerex.client.connect.core

import com.symerex.client.connect.core.log.EventLogger
import io.reactivex.rxjava3.functions.Action

/**
 * The vending manager's billing listener (AppManagerTasks.initVendingManager, kind 0): run by the
 * vending refresher after each successful refresh of offers and subscriptions.
 */
class RecordingAppManagerListener(private val appManager: AppManager, private val kind: Int) : Action {
    override fun run() {
        EventLogger.getInstance().logDebug("VendingManager", "Vending refresh complete for ${appManager.packageName} ($kind)")
    }
}
