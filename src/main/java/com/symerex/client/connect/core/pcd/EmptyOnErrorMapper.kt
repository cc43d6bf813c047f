/*
 * Maps any error to an empty Observable, so a stream resumed with it simply completes; the shared
 * instance fits any element type.
 */
package com.symerex.client.connect.core.pcd

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

class EmptyOnErrorMapper<T, R : Any> : Function<Throwable, Observable<R>> {
    companion object {
        @JvmField
        val instance: EmptyOnErrorMapper<Any, Nothing> = EmptyOnErrorMapper()
    }

    override fun apply(t: Throwable): Observable<R> {
        return Observable.empty()
    }
}
