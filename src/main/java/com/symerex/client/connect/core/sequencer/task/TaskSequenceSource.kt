package com.symerex.client.connect.core.sequencer.task

import ef.a_2
import rx.b_2

/**
 * Interface to define a sequence source
 */
interface TaskSequenceSource {
    /**
     * A source which can be subscribed to in order to run the sequence
     */
     fun toObservable(): b_2

    /**
     * A Completable which can be subscribed to in order to run the sequence
     */
     fun toCompletable(): a_2
}
