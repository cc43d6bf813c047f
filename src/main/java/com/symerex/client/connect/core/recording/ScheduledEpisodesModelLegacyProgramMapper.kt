/*
 * Maps a single SearchHitDetails to ContentData built from the program in its result, for use over
 * a stream of hits.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.rest.data.SearchHitDetails

internal object ScheduledEpisodesModelLegacyProgramMapper : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val details = p1 as SearchHitDetails
        return ContentDataFactory.fromProgram(details.result.program)
    }
}
