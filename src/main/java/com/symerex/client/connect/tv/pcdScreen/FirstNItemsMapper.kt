package com.symerex.client.connect.tv.pcdScreen

import ef.s_2
import gf.e_2

internal class FirstNItemsMapper<T : Any, R>(private val limit: Int) : e_2<List<T>, s_2<List<T>>> {
    /**
     * The result is a new mutable list of at most limit items; a limit of 0 or less gives an empty
     * list.
     */
    override fun apply(list: List<T>): s_2<List<T>> = s_2.d(list.take(limit).toMutableList())
}
