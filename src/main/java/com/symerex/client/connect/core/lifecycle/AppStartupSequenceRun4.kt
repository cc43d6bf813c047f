/*
 * Handles a startup failure by marking the sequence stopped and uninitialized and resetting it. It
 * sends the error to the current subject's subscribers before replacing that subject and its
 * cached completable, so a later run starts from a fresh stream.
 */
package com.symerex.client.connect.core.lifecycle

import rx.subjects.PublishSubject

internal class AppStartupSequenceRun4(private val sequence: AppStartupSequence) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        this.sequence.running = false
        this.sequence.state = AppStartupSequence.SequenceState.UNINITIALIZED
        this.sequence.reset()

        this.sequence.subject.onError(e)
        this.sequence.subject = PublishSubject.create()
        this.sequence.observable = rx.Completable.fromObservable(this.sequence.subject.cache())
    }
}
