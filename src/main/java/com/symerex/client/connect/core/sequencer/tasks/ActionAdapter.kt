/*
 * Wraps a Kotlin lambda as an RxJava 1 Action1, discarding its result.
 */
package com.symerex.client.connect.core.sequencer.tasks

import rx.functions.Action1

class ActionAdapter<T>(val function: (T) -> Any?) : Action1<T> {
    override fun call(`object`: T) {
        function(`object`)
    }
}
