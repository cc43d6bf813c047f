/*
 * Builds a ContentData from an episode recording and, when the series map has an entry for its
 * series_id, copies series fields onto it.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.SeriesData

object FetchEpisodeRecordingsWithSeriesDataMapper : (Recording, Map<String, SeriesData>) -> ContentData {

    override fun invoke(recording: Recording, seriesMap: Map<String, SeriesData>): ContentData {
        val seriesData = seriesMap[recording.series_id]
        return ContentDataFactory.fromRecording(recording)
                .apply {
                    // With no matching series, the content comes back as fromRecording built it.
                    // Note that the network becomes the subtitle, start_of_availability the
                    // position and metadata_root_id the tagline.
                    seriesData?.let {
                        subtitle = it.network
                        images = it.images
                        position = it.start_of_availability
                        series = it
                        tagline = it.metadata_root_id
                        keywords = it.provider_networks
                        labels = it.genre_list
                    }
                }
    }
}
