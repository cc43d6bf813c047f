/*
 * Turns each value from an observed lifecycle source into a long toast on the given fragment, and
 * the kind fixed at construction decides how the value is read. Kind 0 reads the value as a status
 * string. Only "error" and "in_progress" show a message and then stamp
 * ManageRecordingsViewModel.lastSeenVersion with the current time. Any other kind reads a nullable
 * Boolean and shows a message only when it is true.
 */
package app.recordings.ui

import androidx.lifecycle.Observer
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.recording.ManageRecordingsViewModel
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.mobile.recordings.screens.ManageRecordingsFragment
import com.symerex.client.util.TimeUtils

/**
 * Observer for download status and subscription upgrade events.
 */
class DownloadStatusObserver(byFragment: ManageRecordingsFragment, byKind: Int) :
        Observer<Any?> {

    /**
     * Kind 0 selects the status-string branch, and every other value selects the Boolean branch.
     */
    val kind: Int = byKind
    val fragment: ManageRecordingsFragment = byFragment

    override fun onChanged(value: Any?) {
        when (kind) {
            KIND_DOWNLOAD_STATUS -> {
                // A value that is not a String, null included, makes this cast throw.
                val status = value as String
                when (status) {
                    "error" -> {
                        ToastHelper.show(
                                fragment.requireContext(),
                                fragment.resourceProvider.getString(R.string.recordings_data_fetch_error),
                                ToastHelper.Duration.LONG)
                    }
                    "in_progress" -> {
                        ToastHelper.show(
                                fragment.requireContext(),
                                fragment.resourceProvider.getString(R.string.has_more_recordings_data),
                                ToastHelper.Duration.LONG)
                    }
                    else -> return
                }
                // Any other status string returned above, so the timestamp moves only after one of
                // the two toasts.
                ManageRecordingsViewModel.lastSeenVersion = TimeUtils.now()
            }
            else -> {
                // A null value, false or a non-Boolean value shows nothing; a non-Boolean value
                // throws at this cast.
                val upgraded = value as Boolean?
                if (upgraded == true) {
                    ToastHelper.show(
                            fragment.requireContext(),
                            fragment.resourceProvider.getString(R.string.new_ndvr_subscription_upgrade_detected),
                            ToastHelper.Duration.LONG)
                }
            }
        }
    }

    companion object {
        private const val KIND_DOWNLOAD_STATUS = 0
    }
}
