package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData

/**
 * Adapts a Kotlin two-argument function to the Func2 interface by forwarding both arguments.
 */
class ContentDataFunc(val function: Function2<Any?, Any?, ContentData?>)
    : rx.functions.Func2<Any?, Any?, ContentData?> {

    override fun call(one: Any?, two: Any?): ContentData? {
        return function.invoke(one, two)
    }
}
