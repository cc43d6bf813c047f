/*
 * Keeps a search hit only when its program starts more than five days from now; a missing result
 * or program gives false.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.SearchHitDetails
import com.symerex.client.util.TimeUtils

internal object ScheduledEpisodesModelLegacyStartFilter : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val details = p1 as SearchHitDetails
        return details.result?.program?.let { program ->
            program.start_time > TimeUtils.nowPlusDays(5)
        } ?: false
    }
}
