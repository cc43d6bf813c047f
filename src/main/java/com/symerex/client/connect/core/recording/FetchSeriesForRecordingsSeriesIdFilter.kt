package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.Recording

object FetchSeriesForRecordingsSeriesIdFilter : (Recording) -> Boolean {
    /**
     * Filter used to only get episodes with seriesID.
     */
    override fun invoke(recording: Recording): Boolean {
        // Recordings with an empty series id are dropped.
        return recording.series_id.length > 0
    }
}
