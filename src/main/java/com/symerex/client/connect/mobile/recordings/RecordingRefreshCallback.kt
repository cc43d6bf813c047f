/*
 * Finishes the host activity when a recording action completes: action 0 expects a
 * MovieRecordingDetailsFragment and finishes whether or not the action succeeded, while any other
 * action expects a SeriesRecordingsListFragment and finishes only on success.
 */
package com.symerex.client.connect.mobile.recordings

import androidx.fragment.app.Fragment
import com.symerex.client.connect.core.recording.RecordingCallback

class RecordingRefreshCallback(
    val target: Fragment,
    val action: Int
) : RecordingCallback {
    override fun onResult(resultCode: Int, success: Boolean) {
        when (action) {
            0 -> {
                val activity = (target as MovieRecordingDetailsFragment).activity
                activity?.finish()
            }
            else -> {
                val fragment = (target as SeriesRecordingsListFragment)
                if (success) fragment.requireActivity().finish()
            }
        }
    }
}
