/*
 * A completion action chosen by type. Type 0 marks the progressive loader's subscriber finished,
 * and any other type marks the series episode model's data as loaded.
 */
package com.symerex.client.connect.core.recording

class RecordingFlagAction(val loader: Any,
                          val type: Int)
    : rx.functions.Action0 {

    override fun call() {
        if (type == 0) {
            val underlying = loader as RecordingLoaderV53.ProgressiveLoader
            underlying.subscriber.finished = true
        } else {
            val viewModel = loader as SeriesEpisodeRecordingsModel
            viewModel.dataLoaded = true
        }
    }
}
