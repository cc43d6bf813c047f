/*
 * Chooses a log tag from kind and logs the error's message through the shared EventLogger. The
 * handler only logs and does not rethrow.
 */
package app.details.info

import com.symerex.client.connect.core.log.EventLogger
import rx.functions.Action1

/**
 * Logs the error that ended a load; kind names the load: 1 the guide preview, 3 the catch-up
 * schedule update, 10 and 11 the content of the TV playback screen.
 */
class ErrorHandler(private val kind: Int) : Action1<Throwable> {

    override fun call(error: Throwable) {
        // Any kind other than 1 and 3 is tagged PlaybackHelper, which covers kinds 10 and 11.
        val tag = when (kind) {
            1 -> "GuidePreviewController"
            3 -> "CatchupScheduleAction"
            else -> "PlaybackHelper"
        }
        EventLogger.getInstance().logError(tag, "Error while loading: {}", error.message)
    }
}
