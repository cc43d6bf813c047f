/*
 * Forwards a recording result to the wrapped callback. When the action succeeded, it first asks
 * the host to refresh the record button.
 */
package com.symerex.client.connect.core.recording

import android.widget.Button
import com.symerex.client.connect.core.datasources.ContentData

/**
 * RecordingCallback wrapper that refreshes the record button after a successful action
 */
class RecordingCallbackWrapper(private val position: Int, private val button: Button,
                               private val contentData: ContentData, private val callback: RecordingCallback?,
                               private val host: RecordingButtonBinder) : RecordingCallback {

    override fun onResult(action: Int, result: Boolean) {
        // On failure the button is left as it is, but the callback still gets the result.
        if (result) {
            host.refreshRecordButton(button, contentData, position, callback)
        }

        callback?.onResult(action, result)
    }
}
