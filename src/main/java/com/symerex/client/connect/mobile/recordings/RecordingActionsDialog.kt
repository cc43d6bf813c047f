/*
 * Builds a dialog of actions for one recording. setParams stores the content, handler and refresh
 * callback before the dialog is shown. onCreateView then inflates the layout and chooses which
 * action buttons to show from the recording's state. Each button hands its click, with the clicked
 * view, to one RecordingOptionsClickListener created with this dialog.
 */
package com.symerex.client.connect.mobile.recordings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingCallback
import com.symerex.client.connect.core.recording.RecordingUtils

/**
 * Options of one recorded or scheduled episode: info, and delete, stop, extend or cancel as its
 * recording state allows. A tap runs the action through [recordingActionHandler], then the
 * dialog closes.
 */
class RecordingActionsDialog : DialogFragment() {
    /**
     * Set only through setParams; onCreateView checks this field to tell a dialog set up that way
     * from one rebuilt without it.
     */
    lateinit var contentData: ContentData
    lateinit var recordingActionHandler: RecordingActionHandler
    lateinit var refreshAction: RecordingCallback

    lateinit var infoButton: Button
    lateinit var deleteButton: Button
    lateinit var stopButton: Button
    lateinit var cancelButton: Button
    lateinit var extendButton: Button

    /**
     * Must run before the dialog is shown, since onCreateView reads contentData; the three values
     * are not put in a Bundle, so a recreated dialog does not have them.
     */
    fun setParams(content: ContentData, handler: RecordingActionHandler, refresh: RecordingCallback) {
        contentData = content
        recordingActionHandler = handler
        refreshAction = refresh
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.recording_actions_dialog, container, false)
        // A dialog the fragment manager restores never got setParams: it closes instead of showing.
        if (!::contentData.isInitialized) return view.also { dismiss() }
        view.findViewById<TextView>(R.id.series_recording_options_title).text = contentData.title
        infoButton = view.findViewById(R.id.recording_item_info_btn)
        deleteButton = view.findViewById(R.id.recording_item_delete_btn)
        stopButton = view.findViewById(R.id.recording_item_stop_btn)
        cancelButton = view.findViewById(R.id.recording_item_cancel_btn)
        extendButton = view.findViewById(R.id.recording_item_extend_btn)

        val recording = contentData.recording
        // A null recording counts as not ongoing, so stop and extend stay hidden and delete
        // depends only on isRecordedContent.
        val ongoing = recording != null && RecordingUtils.isOngoing(recording)
        // Delete and stop never show together: ongoing=true hides delete even when the content
        // counts as recorded. Cancel is decided apart from these and can show alongside either.
        deleteButton.visibility = if (!ongoing && RecordingUtils.isRecordedContent(contentData)) View.VISIBLE else View.GONE
        stopButton.visibility = if (ongoing) View.VISIBLE else View.GONE
        extendButton.visibility = if (ongoing) View.VISIBLE else View.GONE
        cancelButton.visibility = if (RecordingUtils.isScheduledContent(contentData)) View.VISIBLE else View.GONE

        // One listener instance serves all five buttons and tells them apart by the view it
        // receives.
        val listener = RecordingOptionsClickListener(this)
        for (button in listOf(infoButton, deleteButton, stopButton, cancelButton, extendButton)) {
            button.setOnClickListener { listener.invoke(it) }
        }
        return view
    }
}
