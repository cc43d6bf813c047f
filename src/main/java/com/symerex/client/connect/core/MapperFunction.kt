/*
 * Adapts an untyped function to RecordingMapper and checks its result's runtime type by index.
 * Indices 0, 3, 6, 8 and 13 expect a Boolean; 1, 2, 4, 5, 7 and 12 expect an Observable; 10
 * expects a Completable and 11 a List. Index 9, and any index outside 0 to 13, expects
 * ContentData.
 */
package com.symerex.client.connect.core

import com.symerex.client.connect.core.datasources.ContentData
import functions.RecordingMapper
import rx.Completable
import rx.Observable

/**
 * Applies [mapper] to the input and casts the result to the type expected for [index].
 */
class MapperFunction(private val mapper: (Any?) -> Any?,
                              private val index: Int) : RecordingMapper {

    /**
     * The casts only check the type and return the mapper's result unchanged. A mismatched result
     * throws here, and so does a null result, because every target type is non-null.
     */
    override fun call(t: Any?): Any? {
        return when (index) {
            0 -> mapper.invoke(t) as Boolean
            1 -> mapper.invoke(t) as Observable<*>
            2 -> mapper.invoke(t) as Observable<*>
            3 -> mapper.invoke(t) as Boolean
            4 -> mapper.invoke(t) as Observable<*>
            5 -> mapper.invoke(t) as Observable<*>
            6 -> mapper.invoke(t) as Boolean
            7 -> mapper.invoke(t) as Observable<*>
            8 ->mapper.invoke(t) as Boolean
            9 -> mapper.invoke(t) as ContentData
            10 -> mapper.invoke(t) as Completable
            11 -> mapper.invoke(t) as List<*>
            12 -> mapper.invoke(t) as Observable<*>
            13 -> mapper.invoke(t) as Boolean
            else -> mapper.invoke(t) as ContentData
        }
    }
}
