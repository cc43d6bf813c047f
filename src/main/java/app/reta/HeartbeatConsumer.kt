/*
 * Turns each tick of the heartbeat interval into a HeartbeatEvent posted to the event logger.
 */
package app.reta

import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.session.HeartbeatEvent
import io.reactivex.rxjava3.functions.Consumer

class HeartbeatConsumer<T>(val manager: HeartbeatManager) : Consumer<Any> {
    override fun accept(t: Any) {
        (t as Number).toLong()
        // The event carries the session start time kept by the manager, not the time of this tick.
        val event = HeartbeatEvent(manager.startTime)
        EventLogger.getInstance().postEvent(event)
    }
}
