/*
 * Handles a failed start or update of a series recording: it hides progress, finishes the
 * presenter with code 5 and a partial-success flag, then shows the error through
 * RecordingErrorPresenter.
 */
package com.symerex.client.connect.core.recording.seriesoptions

import com.symerex.client.connect.core.recording.RecordingErrorPresenter
import com.symerex.client.connect.core.recording.RecordingException

internal class StartOrUpdateErrorAction(private val presenter: DalnoVikOptionsPresenter) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        presenter.actionPresenter.hideProgress()

        val partialSuccess = if (error is RecordingException) error.isPartialSuccess else false
        presenter.finishWithResult(5, partialSuccess)
        RecordingErrorPresenter(error, null, null, presenter.actionPresenter.strings).handleError()
    }
}
