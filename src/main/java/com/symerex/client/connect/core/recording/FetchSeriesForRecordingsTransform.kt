/*
 * Adapts a two-argument recording-plus-series-map transform into a one-argument function by
 * binding the map given at construction, so it fits where only a Recording is supplied.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.SeriesData

class FetchSeriesForRecordingsTransform(private val transform: (Recording, Map<String, SeriesData>) -> ContentData, private val seriesMap: HashMap<String, SeriesData>) : (Recording) -> ContentData {
    override fun invoke(recording: Recording): ContentData {
        return transform(recording, seriesMap)
    }
}
