/*
 * Emits the first limit items of a list, or all of them if there are fewer, as a new mutable list
 * in a Single.
 */
package com.symerex.client.connect.tv.pcdScreen

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

internal class FirstNItemsMapper<T : Any, R>(private val limit: Int) : Function<List<T>, Single<List<T>>> {
    override fun apply(list: List<T>): Single<List<T>> = Single.just(list.take(limit).toMutableList())
}
