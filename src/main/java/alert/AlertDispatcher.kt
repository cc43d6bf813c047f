/*
 * The concurrent queue lets several threads add and remove alerts without locking.
 */
package alert

import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Alerts raised off the main thread wait in [pendingAlerts]; each posted app.callbacks.DispatchRunnable
 * (kind 17) hands one of them to the AlertManager's queue.
 */
class AlertDispatcher {
    @JvmField val pendingAlerts: Queue<AlertBase> = ConcurrentLinkedQueue()
}
