/*
 * Re-emits each ContentData of a list in order as a stream; an empty list gives an empty stream.
 */
package com.symerex.client.connect.core.datasources

import rx.Observable

internal object SearchResultListToObservable : (List<ContentData>) -> Observable<ContentData> {
    override fun invoke(l: List<ContentData>): Observable<ContentData> {
        return Observable.from(l)
    }
}
