/*
 * Completion action for the recents synchronization in PersonalizationInitTask. It logs under the
 * task's logTag and calls taskComplete, and task!! throws if it was built with null.
 */
package com.symerex.client.connect.core.sequencer.tasks

import com.symerex.client.connect.core.log.EventLogger
import io.reactivex.rxjava3.functions.Action

class PersonalizationSyncAction(private val task: PersonalizationInitTask?) : Action {
    override fun run() {
        EventLogger.getInstance().logDebug(task!!.logTag, "Personalization Data Model synchronized")
        task.taskComplete()
    }
}
