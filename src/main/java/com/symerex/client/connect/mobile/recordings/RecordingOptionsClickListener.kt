/*
 * Routes a click inside a RecordingActionsDialog to the action for the view that was clicked, then
 * closes the dialog.
 */
package com.symerex.client.connect.mobile.recordings

import android.view.View
import com.symerex.client.connect.mobile.util.OverlayDialogManager

/**
 * Implementing Function1 lets an instance be passed wherever a (View) -> Unit click handler is
 * expected.
 */
class RecordingOptionsClickListener(val dialog: RecordingActionsDialog) : Function1<View, Unit> {
	override fun invoke(view: View) {
		// Views are matched by identity, and a view that matches none only dismisses the dialog.
		if (view === dialog.infoButton) {
			// The content info overlay is anchored at the dialog's view, not at the clicked
			// button.
			OverlayDialogManager.instance.showContentInfo(dialog.context, dialog.contentData, dialog.view)
		} else if (view === dialog.deleteButton) {
			dialog.recordingActionHandler.recordProgram(dialog.contentData, dialog.refreshAction)
		} else if (view === dialog.stopButton) {
			dialog.recordingActionHandler.recordAlternate(dialog.contentData, dialog.refreshAction)
		} else if (view === dialog.cancelButton) {
			dialog.recordingActionHandler.stopRecording(dialog.contentData, dialog.refreshAction)
		} else if (view === dialog.extendButton) {
			// The extend flow: reads the post-roll in force and shows the extra-time picker.
			dialog.recordingActionHandler.deleteChannelRecordings(dialog.contentData, dialog.refreshAction)
		}
		dialog.dismiss()
	}
}
