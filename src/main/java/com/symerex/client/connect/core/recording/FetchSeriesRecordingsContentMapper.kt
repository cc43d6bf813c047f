/*
 * Builds a series-recording ContentData from a DalnoVik, adding series details when the series map
 * holds an entry for its series_id.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.rest.data.SeriesData
import com.symerex.client.rest.data.DalnoVik

class FetchSeriesRecordingsContentMapper(private val seriesMap: HashMap<String, SeriesData>) : (DalnoVik) -> ContentData {

    override fun invoke(recording: DalnoVik): ContentData {

        val seriesData = seriesMap[recording.series_id]
        val content = ContentData()
        content.type = ContentData.Type.SERIES_RECORDING
        content.refTypeName = "recording"
        content.id = recording.id
        content.title = recording.name
        // The series_id goes into name, while the recording's own name becomes the title.
        content.name = recording.series_id
        content.dalnoVik = recording

        // Without a matching series entry, summary, subtitle, images, position, series and tagline
        // keep whatever ContentData() gave them.
        seriesData?.let { data ->
            content.summary = data.name
            content.subtitle = data.network
            content.images = data.images
            content.position = data.start_of_availability
            content.series = data
            content.tagline = data.metadata_root_id
        }
        return content
    }
}
