/*
 * Logs the intent's action at debug level and returns null, the only value Callable<Void> allows;
 * a null action logs as the word null.
 */
package messaging

import android.content.Intent
import android.util.Log
import java.util.concurrent.Callable

/**
 * The work an intent bound to the in-app messaging service runs on the service's executor
 * (app.tasks2.TaskFlagHolder.handle). The app registers no messaging handler, so the intent is
 * only logged and the task completes.
 */
class IntentProcessor(private val intent: Intent) : Callable<Void> {
    override fun call(): Void? {
        Log.d("IntentProcessor", "No messaging handler for intent ${intent.action}")
        return null
    }
}
