/*
 * Calls the wrapped Action and casts its result to the type chosen by index: 1 expects an
 * Observable, while 0 and every other index expect a SearchSection. Null passes through, and other
 * mismatches throw ClassCastException.
 */
package com.symerex.client.connect.core.search

import com.symerex.client.connect.core.search.SearchModel.SearchSection
import lambdas.Action
import functions.RecordingMapper
import rx.Observable

class SwitchMapFunc2(private val function: Action, private val index: Int) : RecordingMapper {
    override fun call(arg: Any?): Any? {
        return when (index) {
            0 -> function.invoke(arg) as SearchSection?
            1 -> function.invoke(arg) as Observable<*>?
            else -> function.invoke(arg) as SearchSection?
        }
    }
}
