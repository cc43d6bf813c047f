package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.SeriesData
import com.symerex.client.rest.data.DalnoVik

class FetchSeriesRecordingsFilter(private val seriesMap: HashMap<String, SeriesData>) : (DalnoVik) -> Boolean {
    /**
     * @return true if the current seriesID is already in the SeriesData Map.
     */
    override fun invoke(recording: DalnoVik): Boolean {
        // A key mapped to a null value counts as absent.
        return seriesMap[recording.series_id] != null
    }
}
