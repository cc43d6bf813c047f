/*
 * Runs one shared heartbeat timer that counts its callers. The first start records the start time
 * and subscribes an interval whose ticks go to HeartbeatConsumer and whose errors go to
 * HeartbeatErrorHandler. The last stop posts a final event, disposes the subscription and tells
 * the client's listeners the session is complete. Both methods are synchronized and do nothing
 * while the client is uninitialized.
 */
package app.reta

import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.session.HeartbeatEvent
import com.symerex.client.util.TimeUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.internal.disposables.DisposableHelper
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.internal.observers.LambdaObserver
import java.util.concurrent.TimeUnit
import schedulers.Schedulers2
import retainstance.RetaInstance as RetaClient
import retalogging.Logger

class HeartbeatManager {
    /**
     * Example: two starts give 2 and one subscription. One stop gives 1 and the timer keeps
     * running. A second stop gives 0 and the timer stops.
     */
    var subscriberCount = 0
    lateinit var disposable: LambdaObserver<*>
    var startTime: Long = 0

    @Synchronized
    fun start() {
        // Returns before counting, so calls made before initialization are not matched by a later
        // stop.
        if (!RetaClient.isInitialized())
            return
        subscriberCount++
        if (subscriberCount == 1) {
            startTime = TimeUtils.now()
            // The initial delay of 0 sends the first heartbeat at once, then one every 60 seconds.
            // Ticks are observed on the main thread.
            disposable = Observable.interval(0, 60, TimeUnit.SECONDS, Schedulers2.computation)
                .subscribeOn(Schedulers2.io)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(HeartbeatConsumer<Any>(this), HeartbeatErrorHandler, Functions.EMPTY_ACTION) as LambdaObserver<*>
        }
    }

    @Synchronized
    fun stop() {
        // Extra stops cannot drive the count below zero.
        if (subscriberCount == 0)
            return

        if (!RetaClient.isInitialized())
            return

        if (--subscriberCount == 0) {
            val event = HeartbeatEvent(startTime)
            EventLogger.getInstance().postEvent(event)
            // The isInitialized check guards against stop reaching zero without a start ever
            // having subscribed.
            if (::disposable.isInitialized && !disposable.isDisposed) {
                DisposableHelper.dispose(disposable)
            }

            // Tell the SDK listeners that the session has ended
            val retaClient: RetaClient = RetaClient.getInstance()
            // A listener that throws ends the loop, so the listeners after it are not notified.
            try {
                for (consumer in retaClient.listeners) {
                    consumer.onComplete()
                }
            } catch (e: Exception) {
                val logger: Logger? = retaClient.logger
                logger?.logError("RetaSDK", "Exception ::", e)
            }
        }
    }
}
