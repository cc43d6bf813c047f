package com.symerex.client.connect.core.pcd

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

class EmptyOnErrorMapper<T, R> : Function<Throwable, Observable<Any>> {
    companion object {
        @JvmField
        val instance: EmptyOnErrorMapper<*, *> = EmptyOnErrorMapper<Any, Any>()
    }

    /**
     * Every error becomes an empty completion; nothing is logged.
     */
    override fun apply(t: Throwable): Observable<Any> {
        return Observable.empty()
    }
}
