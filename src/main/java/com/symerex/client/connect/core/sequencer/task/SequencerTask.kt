/*
 * CoreTask with a nullable Context and an isCompleted check.
 */
package com.symerex.client.connect.core.sequencer.task

import android.content.Context

abstract class SequencerTask(context: Context?) : CoreTask() {
    val context = context

    abstract fun isCompleted(): Boolean
}
