/*
 * Adapts a Kotlin predicate over series recordings to an Rx Func1.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.DalnoVik
import rx.functions.Func1

/**
 * Keeps the series recordings the predicate accepts.
 */
class FilterFunction(private val predicate: (DalnoVik) -> Boolean, private val kind: Int) : Func1<Any?, Boolean> {
    /**
     * Items must be non-null DalnoVik; anything else fails the cast and throws.
     */
    override fun call(item: Any?): Boolean = predicate(item as DalnoVik)
}
