/*
 * On a tap, hands the content to the host's handleRecordAction with a RecordingCallbackWrapper, so
 * the button is refreshed after a successful action. The button is not disabled in the meantime.
 */
package com.symerex.client.connect.core.recording

import android.view.View
import android.widget.Button
import com.symerex.client.connect.core.datasources.ContentData

class RecordingClickListener(private val position: Int, private val button: Button,
                             private val contentData: ContentData, private val callback: RecordingCallback?,
                             private val host: RecordingButtonBinder) : View.OnClickListener {

    override fun onClick(v: View?) {
        host.recordingActionHandler.handleRecordAction(contentData, RecordingCallbackWrapper(position,
                button, contentData, callback, host))
    }
}
