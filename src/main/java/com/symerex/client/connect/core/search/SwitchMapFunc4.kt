/*
 * Calls the wrapped Action and casts its result to the type chosen by index: 0 expects a Boolean,
 * as TvResponseMapper's filter predicate needs, 1 and 2 an Observable, and any other index a
 * SearchSection.
 */
package com.symerex.client.connect.core.search

import com.symerex.client.connect.core.search.SearchModel.SearchSection
import lambdas.Action
import functions.RecordingMapper
import rx.Observable

class SwitchMapFunc4(private val function: Action, private val index: Int) : RecordingMapper {
    override fun call(arg: Any?): Any? {
        return when (index) {
            0 -> function.invoke(arg) as Boolean?
            1 -> function.invoke(arg) as Observable<*>?
            2 -> function.invoke(arg) as Observable<*>?
            else -> function.invoke(arg) as SearchSection?
        }
    }
}
