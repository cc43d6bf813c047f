/*
 * Calls the wrapped Action and casts its result to the type chosen by index: 0 and 2 expect an
 * Observable, 1 a SearchSection, and any other index a List. A null result passes through, and a
 * result of the wrong type throws ClassCastException.
 */
package com.symerex.client.connect.core.search

import com.symerex.client.connect.core.search.SearchModel.SearchSection
import lambdas.Action
import functions.RecordingMapper
import rx.Observable

class SwitchMapFunc1(private val function: Action, private val index: Int) : RecordingMapper {
    override fun call(arg: Any?): Any? =
            when (index) {
                0 -> function.invoke(arg) as Observable<*>?
                1 -> function.invoke(arg) as SearchSection?
                2 -> function.invoke(arg) as Observable<*>?
                else -> function.invoke(arg) as List<*>?
            }
}
