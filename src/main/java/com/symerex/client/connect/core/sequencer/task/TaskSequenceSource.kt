package com.symerex.client.connect.core.sequencer.task


/**
 * Interface to define a sequence source
 */
interface TaskSequenceSource {
    /**
     * A source which can be subscribed to in order to run the sequence
     */
     fun toObservable(): rx.Completable

    /**
     * A Completable which can be subscribed to in order to run the sequence
     */
     fun toCompletable(): io.reactivex.rxjava3.core.Completable
}
