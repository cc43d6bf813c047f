package com.symerex.client.connect.core.sequencer.task

/**
 * Abstract class base for a core task
 * @Description a task base class to wrap and be wrapped and unwrapped from the ReactiveX observables
 *
 */
abstract class CoreTask {
    var listener: Listener2? = null
    open val taskName: String = javaClass.simpleName

    abstract fun execute()
    /**
     * Called before the listener is notified, on both completion and error.
     */
    open fun onFinished() {
    }

    fun taskComplete() {
        onFinished()
        // If no listener is set, the result is dropped silently.
        listener?.onCompleted()
    }

    fun taskError(throwable: Throwable) {
        onFinished()
        listener?.onError(throwable)
    }

    /**
     * @Description a task which can be cancelled
     */
    open fun cancel() {
        //NOP
    }

    interface Listener2 {
        fun onCompleted()
        fun onError(throwable: Throwable)
    }
}
