/*
 * Wraps a RecordingCallback so a record button disabled on click becomes clickable again when the
 * result arrives. On success with image toggling on, it asks the host to redraw the button, then
 * forwards the result to the wrapped callback, if any.
 */
package com.symerex.client.connect.core.recording

import android.widget.Button
import com.symerex.client.connect.core.datasources.ContentData

/**
 * RecordingCallback wrapper for adding button disable/enable logic
 */
class RecordingActionCallback(
    private val button: Button,
    private val toggleImage: Boolean, private val host: RecordingButtonBinder,
    private val contentData: ContentData, private val position: Int,
    private val callback: RecordingCallback?
) : RecordingCallback {

    override fun onResult(action: Int, result: Boolean) {
        // Re-enabled on success and failure alike.
        button.isClickable = true

        if (result && toggleImage) {
            host.updateRecordButton(
                button,
                contentData, position,
                callback
            )
        }
        callback?.onResult(action, result)

    }
}
