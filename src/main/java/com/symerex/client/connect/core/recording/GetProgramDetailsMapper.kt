/*
 * Reduces a program-details response to ContentData for its first program only, or null when
 * StringUtils reports the programs list as empty; later programs are ignored.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.rest.data.ProgramResponse
import com.symerex.client.util.StringUtils

object GetProgramDetailsMapper : (ProgramResponse) -> ContentData? {
    override fun invoke(response: ProgramResponse): ContentData? {
        return if (StringUtils.isNotEmpty(response.programs)) ContentDataFactory.fromProgram(response.programs!![0]) else null
    }
}
