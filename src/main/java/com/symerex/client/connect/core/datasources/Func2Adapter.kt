package com.symerex.client.connect.core.datasources

import rx.functions.Func2

/**
 * Func2 wrapper around a two-argument Kotlin function returning an Int.
 */
class Func2Adapter(val fn: (Any?, Any?) -> Int, val kind: Int) : Func2<Any?, Any?, Int> {
    /**
     * kind is stored but not used.
     */
    override fun call(first: Any?, second: Any?): Int = fn(first, second)
}
