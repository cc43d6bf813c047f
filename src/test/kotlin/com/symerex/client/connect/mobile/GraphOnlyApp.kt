/*
 * An app that runs only the start's first six tasks, one after another, for tests that need the
 * dependency graph and client config but no chosen operator or backend. onCreate resets the
 * recording quota before the parent starts.
 */
package com.symerex.client.connect.mobile

import com.symerex.client.connect.core.AppManagerTasks
import com.symerex.client.connect.core.recording.QuotaType
import com.symerex.client.connect.core.recording.RecordingManager

/**
 * The app with the start's first tasks only (graph, feature flags, operator host, rest connector, local client config):
 * the lifecycle after them needs a chosen operator.
 */
class GraphOnlyApp : MobileAppManager() {
    override fun onCreate() {
        // As in a fresh process: no recording quota (an earlier test app's sign-in leaves the process-wide one set).
        RecordingManager.quotaType = QuotaType.ZERO
        super.onCreate()
    }

    /**
     * SequentialTasks runs the listed tasks in this order, each after the one before.
     */
    override fun startTasks(): AppManagerTasks.AppTask = AppManagerTasks.SequentialTasks(listOf(
            AppManagerTasks.SetAppContext(), AppManagerTasks.InitAppComponents(), AppManagerTasks.LoadFeatureFlags(),
            AppManagerTasks.InitOperatorHost(), AppManagerTasks.InitRestConnector(), AppManagerTasks.InitClientConfig()))

    /** No lifecycle was started, so there is none to stop. */
    override fun onTerminate() {}
}
