/*
 * Guards a sequence built by sequenceProvider with the state and running flags, so at most one run
 * is under way and none starts after success. Callers get the cached completion of the subject
 * current when they call; a run's handlers and forceRefreshState decide when a new run may start.
 */
package com.symerex.client.connect.core.lifecycle

import com.symerex.client.connect.core.datasources.DeferredActionTask
import app.helpers.ConfigDecryptor as CoroutineDispatchers
import rx.Completable
import rx.Subscription
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject

/**
 * Runs the app's startup task sequence, once until it has succeeded. Callers wait on [observable],
 * which completes when the current run has succeeded and fails with its error.
 *
 * @param sequenceProvider builds a fresh sequence of the startup tasks for each run
 * @param schedulers gives the scheduler that callers wait on the sequence with
 */
class AppStartupSequence(
    private val sequenceProvider: () -> Completable,
    val schedulers: CoroutineDispatchers
) {
    enum class SequenceState {
        UNINITIALIZED,
        INITIALIZED
    }

    @Volatile
    var state = SequenceState.UNINITIALIZED

    /** True while a run is under way. */
    @Volatile
    var running = false

    /** True while a run started by the app coming to the foreground is under way. */
    @Volatile
    var isForegrounded = false

    var subject: PublishSubject<Boolean> = PublishSubject.create()
    /**
     * cache() replays the end of a run, so a caller subscribing after it finished still gets
     * completion or the error.
     */
    var observable: Completable = Completable.fromObservable(subject.cache())
    private var subscription: Subscription? = null

    /**
     * Starts a run unless the sequence has already succeeded or is running, and returns what
     * completes once it has succeeded.
     */
    @Synchronized
    fun run(foregrounded: Boolean): Completable {
        // Read before any new run starts, so the caller waits on the subject in place at call
        // time.
        val result = observable
        if (state == SequenceState.UNINITIALIZED && !running) {
            // Set under the lock before subscribing, so a second call meanwhile returns the same
            // observable and starts nothing.
            running = true
            isForegrounded = foregrounded
            // The completion and error handlers replace the subject for the next run.
            subscription = sequenceProvider()
                .subscribeOn(Schedulers.io())
                .doAfterTerminate { isForegrounded = false }
                .subscribe({ DeferredActionTask(this, 1).call() }, { AppStartupSequenceRun4(this).invoke(it) })
        }
        return result
    }

    /** Drops the run under way, if any. */
    @Synchronized
    fun reset() {
        // Leaves running and state unchanged; forceRefreshState clears them after calling this.
        subscription?.unsubscribe()
        subscription = null
    }

    /** Marks the sequence as not run, so that the next foreground runs it again. */
    @Synchronized
    fun forceRefreshState() {
        reset()
        running = false
        isForegrounded = false
        state = SequenceState.UNINITIALIZED
    }
}
