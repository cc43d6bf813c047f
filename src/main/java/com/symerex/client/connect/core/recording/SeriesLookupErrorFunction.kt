/*
 * Maps one series recording to content and attaches the SeriesData found under its series_id.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.rest.data.DalnoVik
import com.symerex.client.rest.data.SeriesData

/**
 * A series recording as content, with the data of its series; a series missing from the map is
 * an error.
 */
class SeriesLookupErrorFunction(private val seriesMap: Map<String, SeriesData>) {
    fun call(recording: DalnoVik): ContentData {
        val series = seriesMap[recording.series_id]
            ?: throw IllegalStateException("No series data for series recording ${recording.series_id}")
        // The content is built first; series is then set on that same object before it is
        // returned.
        return ContentDataFactory.fromDalnoVik(recording).also { it.series = series }
    }
}
