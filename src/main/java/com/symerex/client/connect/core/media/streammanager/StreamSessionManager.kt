/*
 * Playback's stream slots move through three steps. First, start asks every session in list order
 * on the io scheduler and waits for all the answers: any Error stops every session and reports it,
 * and otherwise the first media salt found is passed on. After a successful start, a keep-alive
 * timer pings every session until a failure or stopSession. stopSession runs at most once, because
 * the stopped flag stays set; it ends the timer and sends every stop. The SessionController pause
 * flag only matters when the caller runs the pauseTimeout job, which stops the session if playback
 * is still paused at that moment.
 */
package com.symerex.client.connect.core.media.streammanager

import app.playback.media.MediaItem
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.workerqueue.WorkerQueue
import rx.Completable
import rx.Observable
import rx.Single
import rx.Subscription
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Holds the stream slots of one playback: takes them all before playback starts (a refused slot
 * stops it), keeps them alive while it plays, gives them back when it ends or stays paused too long.
 */
class StreamSessionManager private constructor(
    @JvmField val params: MediaItem,
    private val callback: StreamSessionCallback,
    private val sessions: List<StreamSession>
) {

    /** Playback state the slots follow. */
    inner class SessionController {
        /**
         * Volatile so the pauseTimeout job sees the latest value written by notifyPaused or
         * notifyResumed, whichever thread made the write.
         */
        @Volatile var paused = false
            private set

        fun notifyPaused() {
            paused = true
        }

        fun notifyResumed() {
            paused = false
        }
    }

    @JvmField val sessionController = SessionController()

    /** Ends the session when playback stays paused. */
    @JvmField val pauseTimeout: WorkerQueue.Job = WorkerQueue.Job { if (sessionController.paused) stopSession() }

    /**
     * Stays null until a successful start schedules the keep-alive, so a stopSession before then
     * has no timer to end.
     */
    @Volatile private var keepAliveSubscription: Subscription? = null
    /**
     * Set once by stopSession and never reset, so a stopped manager cannot be started or stopped
     * again.
     */
    @Volatile private var stopped = false

    /** Takes the slots; the callback hears the answer. The caller starts it once it holds the manager. */
    fun start() {
        // concatMap asks the sessions one at a time in list order, and toList waits for every
        // answer. A refused slot is only acted on after all sessions have replied; for example,
        // [Success, Error] stops both and reports the Error.
        Observable.from(sessions)
            .concatMap { it.start(params).toObservable() }
            .toList()
            .subscribeOn(Schedulers.io())
            .subscribe({ results ->
                val refused = results.firstOrNull { it is StreamSession.Result.Error } as StreamSession.Result.Error?
                if (refused != null) {
                    // Stops before reporting, so slots that other sessions already granted are
                    // given back even if the callback reacts by tearing down.
                    stopSession()
                    callback.onError(refused.message, null, refused.statusCode)
                } else {
                    // The first Success or FailOpen result that carries a non-null salt wins; the
                    // salt is null when none does.
                    val salt = results.firstNotNullOfOrNull {
                        (it as? StreamSession.Result.Success)?.mediaSalt ?: (it as? StreamSession.Result.FailOpen)?.mediaSalt
                    }
                    // The timer is scheduled before onAcquired, so the slots are already being
                    // kept alive when the callback starts playback.
                    scheduleKeepAlive()
                    callback.onAcquired(salt)
                }
            }, { error ->
                // The stream manager could not be reached: playback fails open.
                EventLogger.getInstance().logError(TAG, "stream session start failed, failing open: $error")
                // A failure to reach the stream manager reports a null salt, schedules no
                // keep-alive and leaves stopped false.
                callback.onAcquired(null)
            })
    }

    private fun scheduleKeepAlive() {
        // The minimum is taken before the positive check. Intervals [60000, 120000] give 60000. An
        // empty list or [0, 60000] falls back to 180000, because the minimum there is 0.
        val interval = sessions.minOfOrNull { it.keepAliveInterval }?.takeIf { it > 0 } ?: DEFAULT_KEEP_ALIVE_MS
        // The first tick comes one interval after start. Each tick pings every session in order,
        // and concatMap keeps one tick's pings from overlapping the next.
        keepAliveSubscription = Observable.interval(interval, interval, TimeUnit.MILLISECONDS, Schedulers.io())
            .concatMap { Observable.from(sessions).concatMap { it.keepAlive(params).toObservable() } }
            .subscribe({ event ->
                if (event is StreamManagerEvent.KeepAlive.Failure) {
                    // Any single session's failure gives back every slot; stopSession also
                    // unsubscribes this timer.
                    stopSession()
                    callback.onError(event.message, null, event.statusCode)
                }
            }, { error -> EventLogger.getInstance().logError(TAG, "keep alive failed: $error") })
        // A stopSession that ran before the subscription was assigned found no timer to end, so
        // the timer is ended here instead.
        if (stopped) {
            keepAliveSubscription?.unsubscribe()
        }
    }

    /** Gives the slots back; later calls do nothing. */
    fun stopSession() {
        // Returning early keeps repeated calls from release, sendSavedRequests or the pause
        // timeout from sending the stops twice.
        if (stopped) {
            return
        }
        stopped = true
        keepAliveSubscription?.unsubscribe()
        // The stops run concurrently through merge. onErrorComplete keeps one failed stop from
        // cutting off the others, and the failures are dropped.
        Completable.merge(*sessions.map { it.stop(params).onErrorComplete() }.toTypedArray())
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    /** Sends what playback still owes the stream manager at its end: the slots' release. */
    fun sendSavedRequests() = stopSession()

    /**
     * The same single stop as stopSession.
     */
    fun release() = stopSession()

    /** Playback plays again: the pause no longer counts toward the pause timeout. */
    fun notifyResumed(callback: StreamSessionCallback) = sessionController.notifyResumed()

    companion object {
        private const val TAG = "StreamSessionManager"
        // 180000 ms is three minutes.
        const val DEFAULT_KEEP_ALIVE_MS = 180000L

        // Only builds the manager; nothing is asked of the stream manager until start is called.
        @JvmStatic
        fun acquire(params: MediaItem, callback: StreamSessionCallback, sessions: List<StreamSession>): StreamSessionManager =
            StreamSessionManager(params, callback, sessions)
    }
}
