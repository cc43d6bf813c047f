/*
 * Wraps a Kotlin lambda as an RxJava 1 Func1, casting its result to Completable.
 */
package com.symerex.client.connect.core.sequencer.tasks

import rx.Completable
import rx.functions.Func1

public class FuncAdapter<T>(val function: (T) -> Any?) : Func1<T, Completable> {
    override fun call(o: T): Completable {
        return function(o) as Completable
    }
}
