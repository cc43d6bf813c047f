/*
 * Maps any master, null included, to the completed recordings stored for the fixed seriesId; the
 * master argument is never read.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.RecordingMaster

internal class CompletedSeriesRecordingsSelector(val seriesId: String) : (RecordingMaster?) -> List<Recording> {
    override fun invoke(master: RecordingMaster?): List<Recording> {
        return RecordingUtils.getCompletedSeriesRecordings(seriesId)
    }
}
