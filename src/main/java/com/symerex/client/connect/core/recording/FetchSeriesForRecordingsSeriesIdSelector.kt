package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.Recording

object FetchSeriesForRecordingsSeriesIdSelector : (Recording) -> String {
    /**
     * @return the SeriesId of the given recording
     */
    override fun invoke(recording: Recording): String {
        // Used as the key for grouping or collecting series ids.
        return recording.series_id
    }
}
