/*
 * The task given at construction runs again on every press, through the same instance each time.
 */
package app.callbacks

import alert.AlertBase
import com.symerex.client.connect.core.sequencer.task.CoreTask

/**
 * The retry button of a task's error alert: runs the task again. The kind names the alert; each
 * retry alert runs its task the same way.
 */
class RetryCallback(private val task: CoreTask, private val kind: Int) : AlertBase.ActionCallback {

    override fun onAction() {
        task.execute()
    }
}
