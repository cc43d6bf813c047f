/*
 * Base contract for launching an activity for a result: build an intent, optionally answer at once
 * without launching, then turn the result into the output.
 */
package app.activity.contracts

import android.content.Intent
import androidx.activity.ComponentActivity

abstract class ActivityResultContract<I, O> {
    abstract fun createIntent(context: ComponentActivity, input: I): Intent
    /**
     * Returning null, the default, means the caller must launch the intent.
     */
    open fun getSynchronousResult(
        context: ComponentActivity,
        input: I
    ): SynchronousResult<O>? = null


    abstract fun parseResult(resultCode: Int, intent: Intent?): O

    class SynchronousResult<T>(val value: T)
}
