/*
 * Logs errors from the heartbeat stream under the session manager's tag.
 */
package app.reta

import app.callbacks.StringJoiner
import com.symerex.client.connect.core.log.EventLogger
import io.reactivex.rxjava3.functions.Consumer

object HeartbeatErrorHandler : Consumer<Any> {
    override fun accept(t: Any) {
        // Values that are not Throwable fail this cast.
        val error = t as Throwable
        EventLogger.getInstance().logError("RetaSessionManager", StringJoiner.concat("Failed to call heartbeat", error))
    }
}
