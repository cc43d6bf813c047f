package com.symerex.client.connect.core

import com.symerex.client.connect.core.datasources.ContentData
import functions.RecordingMapper
import rx.b_2
import rx.n_2

/**
 * Applies [mapper] to the input and casts the result to the type expected for [index].
 */
class MapperFunction(private val mapper: (Any?) -> Any?,
                              private val index: Int) : RecordingMapper {

    /**
     * Each index fixes the result type; a mapper returning another type, or null for a non-null
     * type, throws ClassCastException. Any index above 13 expects ContentData.
     */
    override fun call(t: Any?): Any? {
        return when (index) {
            0 -> mapper.invoke(t) as Boolean
            1 -> mapper.invoke(t) as n_2<*>
            2 -> mapper.invoke(t) as n_2<*>
            3 -> mapper.invoke(t) as Boolean
            4 -> mapper.invoke(t) as n_2<*>
            5 -> mapper.invoke(t) as n_2<*>
            6 -> mapper.invoke(t) as Boolean
            7 -> mapper.invoke(t) as n_2<*>
            8 ->mapper.invoke(t) as Boolean
            9 -> mapper.invoke(t) as ContentData
            10 -> mapper.invoke(t) as b_2
            11 -> mapper.invoke(t) as List<*>
            12 -> mapper.invoke(t) as n_2<*>
            13 -> mapper.invoke(t) as Boolean
            else -> mapper.invoke(t) as ContentData
        }
    }
}
