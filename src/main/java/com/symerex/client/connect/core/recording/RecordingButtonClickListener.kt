/*
 * Handles a record button tap by disabling the button and wrapping the caller's callback in a
 * RecordingActionCallback, which re-enables it. It then sends the action to the host's handler.
 */
package com.symerex.client.connect.core.recording

import android.view.View
import android.widget.Button
import com.symerex.client.connect.core.datasources.ContentData

class RecordingButtonClickListener(
    private val option: Int, private val position: Int,
    private val button: Button, private val contentData: ContentData,
    private val callback: RecordingCallback?, private val host: RecordingButtonBinder,
    private val isSeries: Boolean, private val toggleImage: Boolean
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Blocks repeat taps until the wrapped callback gets a result.
        button.isClickable = false

        val actionCallback = RecordingActionCallback(
            button, toggleImage, host,
            contentData, position, callback
        )
        // Series content goes through handleRecordAction and ignores option; other content
        // performs the given option.
        if (isSeries) {
            host.recordingActionHandler.handleRecordAction(contentData, actionCallback)
        } else {
            host.recordingActionHandler.performAction(option, contentData, actionCallback)
        }
    }
}
