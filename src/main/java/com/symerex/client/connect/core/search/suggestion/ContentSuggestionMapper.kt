/*
 * Emits each string of a list, nulls included, in order through an rx Observable.
 */
package com.symerex.client.connect.core.search.suggestion

import rx.Observable

internal object ContentSuggestionMapper : (List<String?>) -> Observable<String?> {
    override fun invoke(contentSuggestions: List<String?>): Observable<String?> {
        return Observable.from(contentSuggestions)
    }
}
