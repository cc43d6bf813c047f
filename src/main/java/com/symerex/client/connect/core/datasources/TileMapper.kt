/*
 * Used in a flatMap, it turns each incoming list into an Observable that emits the list's items
 * one by one in iteration order.
 */
package com.symerex.client.connect.core.datasources

import rx.Observable
import rx.functions.Func1

/**
 * Flattens a sorted list back into single items (kind 2: the offer data source's sorted offers,
 * each mapped to content after it).
 */
class TileMapper(@JvmField val kind: Int) : Func1<Any?, Observable<*>> {
    override fun call(list: Any?): Observable<*> = Observable.from(list as Iterable<*>)
}
