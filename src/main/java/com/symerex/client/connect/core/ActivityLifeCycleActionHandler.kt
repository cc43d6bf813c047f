/*
 * Queues Action callbacks against an activity lifecycle: on resume every queued action runs in
 * list order and the queue is emptied, and on destroy the queue is dropped without running
 * anything.
 */
package com.symerex.client.connect.core

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import functions.Action
import java.util.ArrayList

class ActivityLifeCycleActionHandler(
        private val lifecycle: Lifecycle)
    : LifecycleEventObserver {
    private val pendingActions: MutableList<Action> = ArrayList()

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> synchronized(this) {
                for (action in pendingActions) {
                    action.call()
                }
                // Clearing after the loop means that if an action throws, the whole list stays
                // queued, including actions that already ran.
                pendingActions.clear()
            }
            Lifecycle.Event.ON_DESTROY -> pendingActions.clear()
            else -> {
            }
        }
    }
}
