/*
 * Cancels one recording by passing it to RecordingManager.manageIndividualRecording with the
 * "cancel" action and a null second argument.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.Recording
import rx.Completable

internal object StopEpisodeRecordingHandler : (Recording) -> Completable {
    override fun invoke(recording: Recording): Completable {
        return RecordingManager.manageIndividualRecording(recording, null, "cancel")
    }
}
