/*
 * Replaces the stored series entries and scheduled recordings for one seriesId with those carried
 * by a newly loaded master; a null master changes nothing.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.RecordingMaster
import com.symerex.client.util.StringUtils

internal class LoadSeriesRecordingsHandler(val seriesId: String) : (RecordingMaster?) -> Unit {
    override fun invoke(master: RecordingMaster?) {
        if (master != null) {
            // Existing entries are deleted before saving, so entries absent from the master
            // disappear, even when the master carries none at all.
            for (completedRecording in RecordingUtils.getSeriesRecordings(seriesId)) {
                RecordingManager.recordingStorage.deleteDalnoVik(completedRecording)
            }

            master.seriesRecordings?.let { series_recordings ->
                if (StringUtils.isNotEmpty(series_recordings.series_recording)) {
                    for (dalnoVik in series_recordings.series_recording) {
                        RecordingManager.recordingStorage.saveDalnoVik(dalnoVik)
                    }
                }
            }

            // Scheduled recordings for the series get the same delete-then-save treatment, using
            // the master's recording list.
            val recordingsOnForSeries = RecordingUtils.getScheduledRecordingsForSeries(seriesId)
            for (scheduledRecording in recordingsOnForSeries) {
                RecordingManager.recordingStorage.deleteRecording(scheduledRecording)
            }

            master.recordings?.let { recordings_response ->
                if (StringUtils.isNotEmpty(recordings_response.recording)) {
                    for (individualRecording in recordings_response.recording) {
                        RecordingManager.recordingStorage.saveRecording(individualRecording)
                    }
                }
            }
        }
    }
}
