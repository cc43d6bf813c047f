package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording

/**
 * Returns null only when the recording is null; a null program still yields content built from the
 * recording alone.
 */
object FetchProgramDetailsWithIndividualRecordingMapper : (Recording?, ContentData?) -> ContentData? {
    /**
     * @param recording - a recording
     * @param program - a ContentData holding the full [ProgramData] object
     * @return a ContentData object
     */
    override fun invoke(recording: Recording?, program: ContentData?): ContentData? {
        val programData = program?.program
        var recordingContentData: ContentData? = null
        if (recording != null) {
            recordingContentData = ContentDataFactory.fromRecording(recording, programData, false)
        }
        return recordingContentData
    }

}
