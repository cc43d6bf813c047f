package tasks

/**
 * A unit of work run by a [TaskQueue]. When the task is complete, it notifies its
 * completion handler that it is done.
 */
abstract class Task {
    interface Completion {
        fun onComplete()
    }

    /**
     * Set by the queue before run(); a task that is not in a queue has no listener, so complete()
     * does nothing.
     */
    var completion: Task.Completion? = null

    /**
     * Starts the task. Call [Task.complete] once the work is done.
     */
    abstract fun run()

    /**
     * Called to determine if this task should be skipped by the [TaskQueue].
     *
     * @return true if this task should be skipped, and false otherwise.
     */
    abstract fun shouldSkip(): Boolean

    /**
     * Completes the task. This tells the completion listener that the task is complete. If
     * the task never completes, its completion listener is never called.
     */
    fun complete() {
        // Calling complete() more than once advances the queue more than once.
        if (completion != null) completion!!.onComplete()
    }
}
