package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.SeriesResponse
import com.symerex.client.util.StringUtils
import rx.Observable

object FetchSeriesForRecordingsMapper : (List<String>) -> Observable<SeriesResponse> {
    /**
     * @param seriesIds a list of seriesIds passed in
     * @return an Observable of the series call for the given list of seriesIds.
     */
    override fun invoke(seriesIds: List<String>): Observable<SeriesResponse> {
        // All series ids go in a single CSV request.
        return RecordingManager.api.service.getSeriesDetailsVidless(StringUtils.toCsv(seriesIds))
    }
}
