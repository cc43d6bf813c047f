/*
 * Wraps a function over a content list as an Rx Func1; the untyped input is cast to
 * List<ContentData>, so a non-list input throws.
 */
package com.symerex.client.connect.tv.deeplink

import com.symerex.client.connect.core.datasources.ContentData
import functions.RecordingMapper

class DeeplinkContentMapper(private val function: (List<ContentData>) -> ContentData?) : rx.functions.Func1<Any?, ContentData?> {
    override fun call(content: Any?): ContentData? {
        @Suppress("UNCHECKED_CAST")
        return function.invoke(content as List<ContentData>)
    }
}
