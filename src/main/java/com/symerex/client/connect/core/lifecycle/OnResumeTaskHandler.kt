package com.symerex.client.connect.core.lifecycle

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.symerex.client.connect.core.log.EventLogger
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Queues work to run when an activity resumes. The queue is thread-safe, so tasks may be added
 * from any thread.
 */
class OnResumeTaskHandler(val activityProvider: () -> Activity?) {
    val mainHandler: Handler = Handler(Looper.getMainLooper())
    val pendingTasks: ConcurrentLinkedQueue<Runnable> = ConcurrentLinkedQueue()

    /**
     * Queues [task]; it runs at once on the main thread when an activity is current, else when
     * the next one resumes.
     */
    fun addTask(task: Runnable) {
        pendingTasks.add(task)
        if (activityProvider() != null) {
            mainHandler.post { executePendingTasks() }
        }
    }

    fun executePendingTasks() {
        EventLogger.getInstance().logDebug("OnResumeTaskHandler", "Execute Pending onResume Tasks")

        // Tasks enqueued while draining are also run in the same pass. poll can return null if
        // another thread empties the queue after the isEmpty check, hence the null-safe run.
        while (!this.pendingTasks.isEmpty()) {
            val task = this.pendingTasks.poll()
            task?.run()
        }
    }
}
