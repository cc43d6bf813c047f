/*
 * Error handler for a recording stream. Progress is hidden first, if the screen is still there, so
 * the handler's error alert is not shown under it. The callback hears of the end last, with status
 * 0 and false.
 */
package com.symerex.client.connect.core.recording

import rx.functions.Action1

/**
 * A recording action failed: the error is shown and the callback told nothing changed.
 * kind 0 ran on a content, kind 1 on a series' episodes.
 */
class RecordingFailureAction(
    private val kind: Int,
    private val handler: RecordingActionHandler,
    private val target: Any?,
    private val callback: RecordingCallback?
) : Action1<Throwable> {
    override fun call(error: Throwable) {
        handler.presenter?.hideProgress()
        handler.handleRecordingError(error, null, null)
        RecordingActionsBase.notifyFailure(callback)
    }
}
