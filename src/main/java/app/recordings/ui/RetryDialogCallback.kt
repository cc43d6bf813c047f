package app.recordings.ui

import app.error.NetworkErrorAlert
import com.symerex.client.connect.core.recording.ManageRecordingsViewModel

/**
 * Retry listener for error dialogs that re-runs the failed call.
 */
class RetryDialogCallback constructor(callback: ManageRecordingsViewModel.ErrorState) :
        NetworkErrorAlert.RetryListener {
    val callback: ManageRecordingsViewModel.ErrorState = callback

    override fun onRetry() {
        // Re-runs the stored call directly; no state is reset first.
        this.callback.retryAction()
    }

    /**
     * Cancelling does nothing, so the failed call is simply not retried.
     */
    override fun onCancel() {
    }
}
