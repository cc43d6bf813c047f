/*
 * Logs a failed load of individually scheduled programs at debug level, then returns an empty
 * Observable so the stream completes instead of failing.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.log.EventLogger
import rx.Observable

internal object LoadIndividuallyScheduledProgramsErrorHandler : (Throwable) -> Observable<Any> {

    override fun invoke(t: Throwable): Observable<Any> {
        EventLogger.getInstance().logDebug(SeriesEpisodeRecordingsModel.TAG, "Failed to load individually scheduled programs: $t")
        return Observable.empty()
    }
}
