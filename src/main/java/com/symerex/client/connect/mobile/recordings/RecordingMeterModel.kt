/*
 * Turns a usage summary into the meter's used and allotted texts and its normal or full colour.
 */
package com.symerex.client.connect.mobile.recordings

import android.content.Context
import androidx.core.content.ContextCompat
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.rest.data.RecordingUsageSummary

/**
 * Recording storage meter of the active profile: hours used and allotted (the summary counts
 * hours, as the time-available alert shows them), and a warning colour once the quota is nearly
 * used up.
 */
class RecordingMeterModel(val recordingManager: RecordingManager, @JvmField val usageSummary: RecordingUsageSummary) {

    fun getHoursUsedText(): String = toHours(usageSummary.time_used)

    fun getHoursText(): String = toHours(usageSummary.time_alloted)

    fun getMeterColor(context: Context): Int {
        // An integer check without division: 45 used of 50 gives 4500 >= 4500, so the meter turns
        // to the full colour. A summary without a quota never does.
        val nearlyFull = hasQuota(usageSummary) && usageSummary.time_used * 100 >= usageSummary.time_alloted * FULL_PERCENT
        return ContextCompat.getColor(context, if (nearlyFull) R.color.recording_meter_full else R.color.recording_meter_normal)
    }

    companion object {
        private const val FULL_PERCENT = 90L

        /**
         * True for a fixed, non-zero quota.
         */
        @JvmStatic
        fun hasQuota(summary: RecordingUsageSummary?): Boolean = summary != null && summary.time_alloted > 0

        /**
         * Negative values are shown as 0; no unit conversion happens here.
         */
        private fun toHours(hours: Long): String = maxOf(hours, 0L).toString()
    }
}
