package com.symerex.client.connect.tv.deeplink

import com.symerex.client.connect.core.recording.RecordingCallback
import com.symerex.client.connect.tv.TvUiNavigator
import rx.functions.Action1

/**
 * TV-specific implementation of the [RecordingCallback] used by deeplink playback: hides the UI
 * when asked to, and shows the playback error when the request fails.
 */
class DeeplinkRecordingCallback(private val theHandler: TVDeeplinkActionHandler) : RecordingCallback, Action1<Any> {

    /**
     * The result code is ignored; only shouldGoToPlayback decides whether the UI is hidden.
     */
    override fun onResult(resultCode: Int, shouldGoToPlayback: Boolean) {
        if (shouldGoToPlayback) {
            (theHandler.mUIFragmentInterface as TvUiNavigator).hideUI()
        }
    }

    /**
     * Any failure shows the playback error, whatever the throwable is; the cast throws if the
     * argument is not a Throwable.
     */
    override fun call(throwable: Any?) {
        @Suppress("NAME_SHADOWING") val throwable = throwable as Throwable

        // navigate to the main page to display error message
        theHandler.showPlaybackError(theHandler.activity)
    }
}
