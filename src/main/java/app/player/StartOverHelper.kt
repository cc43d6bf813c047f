/*
 * Decides whether a start-over request has expired. If it has, it runs expiredAction, keeps action
 * in pendingAction, and shows an expired alert unless expiredDialogShown is set. The state lives
 * in this singleton, so a later expired call replaces the pending action.
 */
package app.player

import mediasession.PlaybackSession
import alert.SimpleAlert
import app.playback.MediaSessionManager
import app.playback.MediaUtils
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingUtils
import functions.Action

object StartOverHelper {
    var pendingAction: Action? = null
    var expiredDialogShown = false

    fun tryShowStartOverExpired(expiredAction: Action, action: Action, playbackSession: PlaybackSession?): Boolean {
        val recording: ContentData?
        val session = playbackSession ?: MediaSessionManager.getInstance().currentSession
        val programData = session?.session?.getProgramData()
        if (programData == null) {
            return false
        }
        recording = session?.session?.recordingContent
        val isRecording = recording != null && RecordingUtils.getRecordingById(recording.id) != null
        // Expiry applies only to a program with start-over enabled, catch-up disabled and no
        // stored recording. For example, start-over on, catch-up off, no recording and start-over
        // unavailable returns true, while catch-up on always returns false.
        if (!isRecording && !programData.is_catchup_enabled && programData.is_startover_enabled) {
            if (!MediaUtils.isStartoverAvailable(programData, playbackSession)) {
                expiredAction.call()
                pendingAction = action
                if (!expiredDialogShown) {
                    SimpleAlert.SimpleAlertBuilder().apply {
                        titleRes = R.string.startover_expired_title
                        messageRes = R.string.startover_expired_message
                        buttonTextRes = R.string.ok
                        disableCancel()
                        positiveAction = Runnable {} // the dismissal (ClearBlackoutOnDismiss) runs pendingAction
                        dismissAction = ClearBlackoutOnDismiss()
                        build()
                    }
                }
                return true
            }
        }
        return false
    }
}
