/*
 * A success continuation that ignores the earlier task's void result and returns a task already
 * completed with true.
 */
package app.startup2

import android.content.Context
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

class TrueOnComplete(context: Context) : SuccessContinuation<Void?, Boolean> {
    override fun then(output: Void?): Task<Boolean> {
        val done = TaskCompletionSource<Boolean>()
        done.setResult(true)
        return done.task
    }
}
