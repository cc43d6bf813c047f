/*
 * Holds what the series options screens share: the model being edited, the action presenter used
 * for loading and alerts, the navigator between screens and the callback for the outcome. setup
 * must run before anything reads the lateinit fields. It wraps the callback so that a result
 * reaches it at most once. finishWithResult reports a result and then closes the navigator, and
 * reset drops a save request that is still running.
 */
package com.symerex.client.connect.core.recording.seriesoptions

import com.symerex.client.connect.core.recording.RecordingActionsBase
import com.symerex.client.connect.core.recording.RecordingCallback
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.DalnoVikModel

/**
 * Recording options presenter/controller for series recording.
 */
class DalnoVikOptionsPresenter(internal val recordingManager: RecordingManager = RecordingManager) {

    lateinit var model: DalnoVikModel
    lateinit var actionPresenter: RecordingActionsBase
    lateinit var navigator: SeriesOptionsNavigator
    var listener: OnceOnlyListener? = null
    /**
     * Holds the running save request; the OK button ignores presses until this is null or
     * unsubscribed.
     */
    var subscription: rx.Subscription? = null

    fun setup(actionPresenter: RecordingActionsBase, model: DalnoVikModel, navigator: SeriesOptionsNavigator, listener: RecordingCallback?) {
        this.actionPresenter = actionPresenter
        this.model = model
        this.navigator = navigator
        this.listener = OnceOnlyListener(listener)
    }

    class OnceOnlyListener(private val listener: RecordingCallback?) : RecordingCallback {
        /**
         * Set on the first call, so every later result, e.g. a cancel after a save, is dropped.
         */
        private var alreadyLaunched = false
        override fun onResult(resultCode: Int, success: Boolean) {
            if (!alreadyLaunched) {
                alreadyLaunched = true
                listener?.onResult(resultCode, success)
            }
        }
    }

    /** Drops the request still running for the options shown before, as the view is shown again. */
    fun reset() {
        subscription?.unsubscribe()
        subscription = null
    }

    fun finishWithResult(resultCode: Int, success: Boolean) {
        listener?.onResult(resultCode, success)
        navigator.close()
    }
}
