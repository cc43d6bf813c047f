/*
 * Lets a finished task start its queue's next task through runNext.
 */
package tasks

class QueueCompletion(val queue : TaskQueue) : Task.Completion {
    override fun onComplete() {
        queue.runNext()
    }
}
