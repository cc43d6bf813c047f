package com.symerex.client.connect.core.datasources

import rx.functions.Func1

/**
 * Func1 wrapper around a Kotlin function; every kind invokes the function with the value.
 */
class Func1Dispatcher(val fn: (Any?) -> Any?, val kind: Int) : Func1<Any?, Any?> {
    /**
     * kind is stored but does not affect the call.
     */
    override fun call(value: Any?): Any? = fn(value)
}
