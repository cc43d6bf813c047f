/*
 * Maps errors from a series update: an HTTP failure goes to RecordingManager.handleHttpException,
 * and any other throwable is re-emitted unchanged as an error.
 */
package com.symerex.client.connect.core.recording

import retrofit2.HttpException
import rx.Completable

internal object UpdateSeriesErrorMapper : (Throwable) -> Completable {
    override fun invoke(throwable: Throwable): Completable {
        return if (throwable is HttpException) {
            RecordingManager.handleHttpException(throwable)
        } else {
            Completable.error(throwable)
        }
    }
}
