package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.SeriesData

class FetchSeriesForRecordingsFilter(private val seriesMap: HashMap<String, SeriesData>) : (Recording) -> Boolean {
    /**
     * @return true if the current seriesID is already in the SeriesData Map.
     */
    override fun invoke(recording: Recording): Boolean {
        // A key mapped to a null value counts as absent.
        return seriesMap[recording.series_id] != null
    }
}
