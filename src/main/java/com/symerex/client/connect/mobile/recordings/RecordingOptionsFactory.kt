/*
 * Gives the base record-button binder a RecordingActionHandler tied to this screen.
 */
package com.symerex.client.connect.mobile.recordings

import android.app.Activity
import android.content.Context
import com.symerex.client.connect.core.recording.RecordingButtonBinder
import com.symerex.client.connect.core.recording.RecordingView

/**
 * Record buttons of the mobile screens: their actions run through a [RecordingActionHandler] on
 * [activity], which reports progress and dialogs to [recordingView].
 */
class RecordingOptionsFactory(val activity: Activity, val recordingView: RecordingView) : RecordingButtonBinder() {

    /**
     * The context argument is ignored; each call builds a new handler on activity and
     * recordingView.
     */
    override fun createDataSource(context: Context): RecordingActionHandler = RecordingActionHandler(activity, recordingView)
}
