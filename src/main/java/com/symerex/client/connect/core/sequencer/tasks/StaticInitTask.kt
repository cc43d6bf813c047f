/*
 * Runs the static initializer from the dependency graph, sets the completed flag and finishes the
 * step.
 */
package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.sequencer.task.SequencerTask

/**
 * Task for one-time static initialization.
 */
class StaticInitTask(context: Context) : SequencerTask(context) {
    override fun execute() {
        with(AppManager.dependencies) {
            parent.staticInitializer.get().initialize()
        }

        initialized = true
        taskComplete()
    }

    override fun isCompleted(): Boolean {
        return initialized
    }

    companion object {
        /**
         * The flag lives in the companion object and is shared by every instance in the process.
         * Once any instance has run, isCompleted returns true for all of them.
         */
        private var initialized = false
    }
}
