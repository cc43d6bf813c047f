/*
 * Wraps ContentDataFactory.fromProgram as a function object, so that a single ProgramData becomes
 * ContentData and can be passed straight to a stream map.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.rest.data.ProgramData

internal object ContentDataFromProgram : (ProgramData) -> ContentData {
    override fun invoke(program: ProgramData): ContentData {
        return ContentDataFactory.fromProgram(program)
    }
}
