/*
 * Handles the reply to a delete-all request for a series. It hides progress, clears the model's
 * recorded episode list and shows a success or error message through the presenter. It then
 * reports result code 4 with true to the optional callback.
 */
package com.symerex.client.connect.core.recording

import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.util.ImmutableMap

class DeleteAllRecordingsAction(val actionHandler: RecordingActionHandler,
                                val viewModel: SeriesEpisodeRecordingsModel,
                                val seriesTitle: String,
                                val recordedEpisodeCount: Int,
                                val callback: RecordingCallback?) : rx.functions.Action1<Any> {

    override fun call(response: Any) {
        val flags = response as RecordingActionHandler.Flags
        val presenter = actionHandler.presenter!!
        presenter.hideProgress()

        // The list is cleared before the flags are read, so it stays empty even when the error
        // message is shown.
        viewModel.recordedEpisodes = emptyList()

        val view = presenter.strings
        var alert: String

        // The success text is used when flags.enabled is false. For example, a count of 3 fills
        // {EPISODE_COUNT} with "3" and {SERIES_TITLE} with the series title.
        if (!flags.enabled) {
            alert = view.getFormattedString(R.string.delete_all_recordings_success_message, ImmutableMap.pairMap("{EPISODE_COUNT}", Integer.toString(recordedEpisodeCount),
                    "{SERIES_TITLE}", seriesTitle))
        } else {
            alert = view.getString(R.string.delete_all_recordings_error_message)
        }

        presenter.showMessage(alert)
        callback?.onResult(4, true)
    }
}
