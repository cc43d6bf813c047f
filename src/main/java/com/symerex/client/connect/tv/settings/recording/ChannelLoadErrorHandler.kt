/*
 * Handles a failure to load the channels for a series, as a (Throwable) -> Unit callback. It hides
 * the host's loading indicator, reveals the no-channels view for a channels-not-found error, logs
 * the message, and passes every error to the fragment's recording action handler.
 */
package com.symerex.client.connect.tv.settings.recording

import android.view.View
import com.symerex.client.connect.core.lifecycle.LifecycleTaskRunner
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.ui.alert.SimpleException
import com.symerex.client.connect.tv.TvMainFragment

class ChannelLoadErrorHandler(private val fragment: RecordingSettingsFragment) : (Throwable) -> Unit {
    override fun invoke(arg: Throwable) {
        (fragment.fragmentHost as TvMainFragment).hideLoading()
        // The identity check on the enum constant means only CHANNELS_NOT_FOUND_ERROR reveals the
        // view.
        if (arg is SimpleException && arg.errorType === ErrorType.CHANNELS_NOT_FOUND_ERROR) {
            // show error text if no channels were found
            val views: RecordingSettingsFragment.RecordingSettingsViews? = fragment.views
            // If the fragment holds no views, nothing is shown, but logging and handling still
            // run.
            views?.noChannelsView?.setVisibility(View.VISIBLE)
        }
        EventLogger.getInstance()
                .logError("RecordOptionsFragment", "Error retrieving channels for a series", arg.message)
        // Reached for every error, including the not-found case shown above.
        fragment.recordingActionHandler.handleRecordingError(arg, null, LifecycleTaskRunner(fragment, 15))
    }
}
