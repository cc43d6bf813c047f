/*
 * Depending on kind, either starts loading every recording through the view model or publishes the
 * loaded results: it marks loading COMPLETE and posts the recorded and scheduled lists that the
 * view model's recordingsModel holds. PRE_RUN is meant for the start of a load and POST_RUN for
 * after it.
 */
package com.symerex.client.connect.core.recording

import functions.Action
import com.symerex.client.connect.core.models.LoadingStatus

/**
 * Action used to set the value to the live data.
 */
class ManageRecordingsRefreshAction(private val viewModel: ManageRecordingsViewModel,
                                    private val kind: Int) : Action {

    companion object {
        const val PRE_RUN = 0
        const val POST_RUN = 1
    }

    override fun call() {
        // Only kind 0 starts a load; any other value, not just POST_RUN, takes the publishing
        // branch.
        when (kind) {
            PRE_RUN -> {
                viewModel.loadAllRecordings()
            }
            else -> {
                viewModel.loadingStatus.postValue(LoadingStatus.COMPLETE)
                // Movies and episodes go into one RecordedData, and the three scheduled types into
                // one ScheduledData, each read from recordingsModel when this runs.
                viewModel.recordedData.postValue(ManageRecordingsViewModel.RecordedData(
                        viewModel.recordingsModel.getRecordings(ManageRecordingsModel.RecordingType.MOVIES),
                        viewModel.recordingsModel.getRecordings(ManageRecordingsModel.RecordingType.EPISODES)))
                viewModel.scheduledData.postValue(ManageRecordingsViewModel.ScheduledData(
                        viewModel.recordingsModel.getRecordings(ManageRecordingsModel.RecordingType.SCHEDULED_MOVIE),
                        viewModel.recordingsModel.getRecordings(ManageRecordingsModel.RecordingType.SCHEDULED_SERIES),
                        viewModel.recordingsModel.getRecordings(ManageRecordingsModel.RecordingType.SCHEDULED_EPISODES)))
            }
        }
    }
}
