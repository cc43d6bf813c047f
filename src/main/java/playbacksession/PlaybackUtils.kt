/*
 * Wraps MediaUtils for the mobile player. Error alerts come back as an ErrorDialog, so a caller
 * can set onDismiss before calling show. Start-over positions are passed through unchanged.
 */
package playbacksession

import alert.AlertBuilder
import android.content.DialogInterface
import app.playback.MediaUtils
import mediasession.PlaybackSession

/** The mobile player's playback helpers, over the shared [MediaUtils]. */
object PlaybackUtils {

    /**
     * The alert for a playback error the media session reported (its ERRORCODE and DIAGNOSTIC_CODE
     * extras); the error event is posted unless [ignoreLogs].
     */
    @JvmStatic
    fun buildErrorDialog(errorCode: Long, diagnosticCode: String?, ignoreLogs: Boolean): ErrorDialog =
        ErrorDialog(MediaUtils.buildMediaErrorAlert(errorCode, diagnosticCode, ignoreLogs))

    /** Where a start-over of the session begins: its live position (epoch seconds). */
    @JvmStatic
    fun getStartOverPosition(session: PlaybackSession): Long = MediaUtils.getLiveStartPosition(session)

    /** An alert to show once, running [onDismiss] when it closes. */
    class ErrorDialog(val builder: AlertBuilder) {
        // Read only when show runs; setting it afterwards does not affect an alert already shown.
        var onDismiss: Runnable? = null

        fun show() {
            val action = onDismiss
            // Each show with an action replaces the builder's dismiss listener; with no action the
            // builder is left as it is.
            if (action != null) {
                builder.dismissListener = DialogInterface.OnDismissListener { action.run() }
            }
            builder.show()
        }
    }
}
