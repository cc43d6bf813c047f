/*
 * Maps Completable errors: an HTTP failure goes to RecordingManager.handleHttpException, and any
 * other throwable is re-emitted unchanged as an error.
 */
package com.symerex.client.connect.core.recording

import retrofit2.HttpException
import rx.Completable

internal object InternalStartErrorMapper : (Throwable) -> Completable {
    override fun invoke(e: Throwable): Completable {
        return if (e is HttpException) {
            RecordingManager.handleHttpException(e)
        } else {
            Completable.error(e)
        }

    }
}
