/*
 * Switches the recents model proxy to the user's model and, on non-TV devices, synchronizes it.
 * Every path ends in taskComplete: a failed switch, a TV device, a sync error and a sync success
 * through PersonalizationSyncAction. isCompleted treats the task as done once the active model
 * differs from the default model.
 */
package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.util.ExceptionFormatter
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver
import recents.RecentsModel
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.functions.Consumer

class PersonalizationInitTask(val prefsModelProxy: RecentsModel, context: Context) : SequencerTask(context) {
    val logTag = "InitPersonalizationTask"
    override fun execute() {
        // If switching to the user model fails, the failure is logged and the task is completed.
        val initialized = prefsModelProxy.switchToUserModel(context!!)
        if (initialized) {
            EventLogger.getInstance().logDebug(logTag, "Switched Underlying Personalization Model to User's.")
            val c1: Completable?
            c1 = if (AppManager.isTvDevice) {
                null
            } else {
                // fromSingle drops the synchronized value. doOnError logs the error, then passes
                // it on to the observer below.
                io.reactivex.rxjava3.core.Completable.wrap(Completable.fromSingle(prefsModelProxy.synchronize())
                                .doOnError { throwable: Throwable? ->
                                    EventLogger.getInstance().logError(logTag, "Failed to synchronize Recents:$throwable")
                                    EventLogger.getInstance().logError(logTag, ExceptionFormatter.format(throwable!!))
                                })
            }
            if (null != c1) {
                // A sync error is logged again here and still completes the task, so failure ends
                // the task the same way success does.
                c1.subscribe(CallbackCompletableObserver(Consumer { throwable: Throwable? ->
                    EventLogger.getInstance().logError(logTag, "Personalization Data Model failed to sync with taskError: {}",
                            throwable!!.localizedMessage)
                    EventLogger.getInstance().logError(logTag, ExceptionFormatter.format(throwable))
                    taskComplete()
                }, PersonalizationSyncAction(this)))
            } else {
                taskComplete()
            }
        } else {
            EventLogger.getInstance().logError(logTag, "Failed to switch Underlying Personalization Model to User's.")
            taskComplete()
        }
    }

    override fun isCompleted(): Boolean {
        // Kotlin != uses equals between the active and default models.
        return prefsModelProxy.activeModel != prefsModelProxy.defaultModel
    }
}
