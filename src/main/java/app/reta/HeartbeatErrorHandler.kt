package app.reta

import com.facebook.stetho.dumpapp.a_2
import com.symerex.client.connect.core.log.EventLogger
import io.reactivex.rxjava3.functions.Consumer

object HeartbeatErrorHandler : Consumer<Any?> {
    override fun accept(t: Any?) {
        // Non-Throwable input fails the cast; errors are only logged, and the interval stream does
        // not restart.
        val error = t as Throwable
        EventLogger.getInstance().logError("RetaSessionManager", a_2.e("Failed to call heartbeat", error))
    }
}
