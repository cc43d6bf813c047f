/*
 * Emits each hit of a SearchDetailsResponse; any other input throws ClassCastException.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.SearchDetailsResponse
import rx.Observable

internal object ScheduledEpisodesModelLegacyHits : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val response = p1 as SearchDetailsResponse
        return Observable.from(response.hits)
    }
}
