/*
 * Fetches the individual recording for a program id, subscribed on the IO scheduler, and signals
 * only completion or error while discarding the result.
 */
package com.symerex.client.connect.core.recording

import rx.Completable
import rx.schedulers.Schedulers

internal object SharedContentRecordingsUpdater : (String) -> Completable {
    override fun invoke(contentId: String): Completable {
        return RecordingManager.fetchIndividualRecordingByProgramId(contentId).toCompletable().subscribeOn(Schedulers.io())
    }
}
