/*
 * Sequencer task that refreshes the OTT deeplink instructions and completes only when they end up
 * loaded; a refresh that succeeds without loading them, or that fails, is reported through
 * taskError.
 */
package com.symerex.client.connect.core.sequencer.tasks

import android.annotation.SuppressLint
import android.content.Context
import com.symerex.client.connect.core.ott.OTTDeeplinkHandler
import com.symerex.client.connect.core.ott.OttHelper
import com.symerex.client.connect.core.sequencer.task.SequencerTask

class OttDeeplinkTask(context: Context?, private val ottDeeplinkHandler: OTTDeeplinkHandler) :
        SequencerTask(context) {

    @SuppressLint("CheckResult")
    override fun execute() {
        ottDeeplinkHandler.refreshInstructions().subscribe(
                { if (!ottDeeplinkHandler.isInstructionsLoaded) taskError(Exception("Failed to initialized OTT Instructions")) else taskComplete() },
                { taskError(it) }
        )
    }

    override fun isCompleted(): Boolean {
        // The task counts as done when the provider id lacks "bte2" or the instructions are
        // already loaded.
        return !OttHelper.getSuperAggregationProviderId().contains("bte2") || ottDeeplinkHandler.isInstructionsLoaded
    }
}
