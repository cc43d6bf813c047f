/*
 * An Action0 that sets a status on one of four loader kinds chosen by type. Type 0 marks a legacy
 * loader in progress, type 1 marks a V53 loader completed, type 2 marks scheduled episodes as
 * loading, and any other type marks the series model's data loaded.
 */
package com.symerex.client.connect.core.recording

class RecordingStateAction(val loader: Any,
                           val type: Int)
    : rx.functions.Action0 {

    override fun call() {
        when (type) {
            0 -> {
                val legacy = loader as LegacyRecordingLoader
                legacy.loadState = "in_progress"
            }
            1 -> {
                val v53 = loader as RecordingLoaderV53
                v53.status = "completed"
            }
            2 -> {
                val scheduled = loader as ScheduledEpisodeLoader
                scheduled.isLoading = true
            }
            else -> {
                val viewModel = loader as SeriesEpisodeRecordingsModel
                viewModel.dataLoaded = true
            }
        }
    }
}
