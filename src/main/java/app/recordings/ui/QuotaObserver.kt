/*
 * Updates the recording meter in the manage-recordings header, or raises an alert on a quota
 * downgrade, depending on the kind set at construction. Kind 0 reads a RecordingMeterModel and
 * fills the meter views only while RecordingManager.quotaType is FIXED; otherwise it hides the
 * meter. Any other kind reads a QuotaChangeModel.
 */
package app.recordings.ui

import android.view.View
import androidx.lifecycle.Observer
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.recording.QuotaChangeModel
import com.symerex.client.connect.core.recording.QuotaChangeType
import com.symerex.client.connect.core.recording.QuotaType
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.util.DismissHandler
import com.symerex.client.connect.mobile.recordings.RecordingMeterModel
import com.symerex.client.connect.mobile.recordings.screens.ManageRecordingsFragment
import alert.SimpleAlert

/**
 * Observers for recording meter and quota change events.
 */
class QuotaObserver(byFragment: ManageRecordingsFragment, byKind: Int) :
        Observer<Any> {
    val kind: Int = byKind
    val fragment: ManageRecordingsFragment = byFragment

    /**
     * Each branch casts the value to its own model type and throws on a mismatch.
     */
    override fun onChanged(valueObj: Any) {
        when (kind) {
            KIND_METER -> {
                val meter = valueObj as RecordingMeterModel
                val quotaType = RecordingManager.quotaType
                // The quota type comes from RecordingManager, not from the meter value, so a meter
                // update while the quota is not FIXED only hides the meter.
                if (quotaType == QuotaType.FIXED) {
                    // With a null header, neither branch touches any view.
                    fragment.header?.run {
                        meterView.visibility = View.VISIBLE
                        val hoursUsed = meter.getHoursUsedText()
                        hoursUsedView.text = hoursUsed
                        hoursUsedView.setTextColor(meter.getMeterColor(fragment.requireContext()))
                        val hoursAllottedStr = fragment.resourceProvider.getFormattedString(
                                R.string.recording_hour_allotted,
                                meter.getHoursText())
                        hoursAllottedView.text = hoursAllottedStr
                    }
                } else {
                    fragment.header?.run {
                        // INVISIBLE keeps the meter's space in the layout, unlike GONE.
                        meterView.visibility = View.INVISIBLE
                    }
                }
            }
            else -> {
                val quotaChange = valueObj as QuotaChangeModel
                when (quotaChange.quotaChangeType) {
                    QuotaChangeType.DOWNGRADE -> {
                        // Only a downgrade to a non-ZERO quota shows an alert; a downgrade to ZERO
                        // and every other change type do nothing here.
                        if (quotaChange.newQuotaType != QuotaType.ZERO) {
                            val builder = SimpleAlert.SimpleAlertBuilder()
                            builder.messageId = R.string.new_ndvr_subscription_downgrade_detected
                            builder.positiveButtonTextId = R.string.ok
                            builder.dismissListener = DismissHandler(fragment, 3)
                            builder.disableCancel()
                            builder.show()
                        }
                    }
                    else -> {
                    }
                }
            }

        }
    }

    companion object {
        private const val KIND_METER: Int = 0
    }
}
