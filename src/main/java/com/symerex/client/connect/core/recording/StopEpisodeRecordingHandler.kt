package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.Recording
import rx.Observable

/**
 * Cancels the individual recording for the given recording.
 */
internal object StopEpisodeRecordingHandler : (Recording) -> Observable<MobiError?> {
    override fun invoke(recording: Recording): Observable<MobiError?> {
        return RecordingManager.manageIndividualRecordingForRecording(recording, null, "cancel")
    }
}
