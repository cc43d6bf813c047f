package com.symerex.client.connect.core.sequencer.tasks

import app.di.DependencyComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.sequencer.task.SequencerTask

/**
 * Task used to start up any services that enable a change in the control flow of the app.
 */
class FeatureFlagsTask protected constructor() : SequencerTask(null) {
    override fun execute() {
        // The listener is registered only once. Its static reference guards against duplicate
        // registrations on later runs.
        if (ForceLoginMonitor.listener == null) {
            val listener = ForceLoginMonitor.ForceLoginListener()
            (AppManager.dependencies as DependencyComponent).loginController.registerListener(listener)
            ForceLoginMonitor.listener = listener
        }
        taskComplete()
    }

    override fun isCompleted(): Boolean {
        // The task is complete when anonymous mode is allowed or the listener is already
        // registered.
        return FeatureFlags.allowAnonymousMode || ForceLoginMonitor.listener != null
    }
}
