/*
 * Turns the post-roll choice into one update Completable and hands it to the action handler to
 * run. isSeriesScheduled picks the target: the series rules or the single recording. If no target
 * is found, the callback is told at once that the action ended. If the presenter is gone, nothing
 * runs and the callback hears nothing.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import rx.Completable

/**
 * Applies the extra time (post-roll, in seconds) picked in the post-roll dialog: to the series
 * rules when the series is scheduled, else to the content's own recording.
 */
class PostRollSelection(
    private val data: ContentData,
    private val callback: RecordingCallback?,
    private val handler: RecordingActionHandler,
    private val isSeriesScheduled: Boolean
) : RecordingResultCallback2 {

    override fun onSelected(index: Int) {
        val presenter = handler.presenter ?: return
        val action: Completable? = if (isSeriesScheduled) {
            // The index becomes the rules' recording option. A series with no rules yields null,
            // which leads to the early completion below.
            RecordingManager.getDalnoVikGroup(data.seriesId)?.let { group ->
                group.recordingOption = index
                RecordingManager.updateDalnoVik(group, data.name)
            }
        } else {
            (data.recording ?: data.program?.let { RecordingUtils.getRecordingForProgram(it.id) })?.let { recording ->
                recording.post_roll_duration = index.toString()
                // A content with no recording of its own falls back to its program's recording.
                // The index is stored as text, e.g. 300 becomes "300".
                RecordingManager.manageIndividualRecording(recording, null, "update")
            }
        }
        if (action == null) {
            RecordingActionsBase.complete(callback)
            return
        }
        handler.dispatchAction(data, action, null, ExtendPostRollToast(index, data, presenter), callback, 2)
    }
}
