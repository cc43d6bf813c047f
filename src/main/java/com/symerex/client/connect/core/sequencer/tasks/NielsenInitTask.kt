/*
 * Loads the filter settings if they are not loaded yet, initializes the SDK through NielsenManager
 * only when enable_nielsen_logging is true, and completes the task inside execute itself.
 */
package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context

import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.util.FilterManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import app.nielsen.NielsenManager

/**
 * Task responsible for initializing Nielsen SDK
 */
class NielsenInitTask(private val settings: FilterManager,
                      private val nielsenManager: NielsenManager,
                      private val clientConfig: ClientConfig,
                      context: Context) :
        SequencerTask(context) {

    override fun execute() {
        // Load needed client configuration settings
        if (!settings.isLoaded) {
            settings.loadFilters()
        }

        if (clientConfig.getBoolean("enable_nielsen_logging")) {
            nielsenManager.initSDK(context)
        }

        taskComplete()
    }

    /**
     * Always returns false, so completion comes from the taskComplete call in execute.
     */
    override fun isCompleted(): Boolean {
        return false
    }
}
