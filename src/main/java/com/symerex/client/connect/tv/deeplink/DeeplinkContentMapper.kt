package com.symerex.client.connect.tv.deeplink

import com.symerex.client.connect.core.datasources.ContentData
import functions.RecordingMapper
import lambdas.Transform

/**
 * Maps content with the given transform; the cast throws if the result is neither null nor
 * ContentData.
 */
class DeeplinkContentMapper(private val function: Transform) : RecordingMapper {
    override fun call(content: Any?): Any? {
        return function.invoke(content) as ContentData?
    }
}
