/*
 * Error fallback that casts its argument to Throwable and returns an Observable emitting one empty
 * UPCOMING SearchSection in place of the error.
 */
package com.symerex.client.connect.core.search

import com.symerex.client.connect.core.search.SearchModel.SearchSection
import com.symerex.client.connect.core.search.SearchModel.SearchType
import lambdas.Action
import rx.Observable

internal object UpcomingErrorFallback : Action {
    override fun invoke(arg: Any?): Any {
        arg as Throwable
        return Observable.just(SearchSection(SearchType.UPCOMING, emptyList()))
    }
}
