package com.symerex.client.connect.core.datasources

import com.symerex.client.rest.diagcodes.invokeMapper
import rx.functions.Func1

/**
 * Func1 wrapper around a Kotlin function; kinds beyond 17 go through [invokeMapper].
 */
class Func1Adapter(val fn: (Any?) -> Any?, val kind: Int) : Func1<Any?, Any?> {
    /**
     * Kinds 0 through 17 call fn directly; any other kind, including negatives, goes through
     * invokeMapper.
     */
    override fun call(value: Any?): Any? = when (kind) {
        in 0..17 -> fn(value)
        else -> invokeMapper(fn, value)
    }
}
