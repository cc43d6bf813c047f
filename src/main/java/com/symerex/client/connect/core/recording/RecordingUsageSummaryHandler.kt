/*
 * Stores a newly loaded usage summary and updates RecordingManager.quotaType. It then compares the
 * summary with the one stored before this call and publishes any upgrade or downgrade on
 * RecordingManager's quota change publisher. Finally it sets seriesLoaded to true.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.RecordingUsageSummary

internal class RecordingUsageSummaryHandler(val allowAlertOnQuotaDowngrade: Boolean) : (RecordingUsageSummary) -> Unit {
    override fun invoke(summary: RecordingUsageSummary) {
        val checkIfQuotaIsAllowed: Boolean = allowAlertOnQuotaDowngrade
        // Captured before seriesLoaded is set at the end, so a summary handled while seriesLoaded
        // is still false publishes its change with reachedQuota true.
        val reachedQuota : Boolean = !RecordingManager.seriesLoaded
        // Read before saveUsageSummary below, so it holds the summary as it was before this call.
        val oldSummary : RecordingUsageSummary = RecordingManager.getRecordingUsageSummary()
        RecordingManager.recordingStorage.saveUsageSummary(summary)
        RecordingManager.quotaType = RecordingManager.getQuotaType(summary)
        // Compare the stored summary with the new one to detect a quota upgrade or downgrade
        val oldQuotaType: QuotaType = RecordingManager.getQuotaType(oldSummary)
        val newQuotaType: QuotaType = RecordingManager.getQuotaType(summary)
        var quotaChange: QuotaChangeModel? = null
        if (newQuotaType != oldQuotaType) {
            // Different quota types are ordered by rank(): a higher rank is an UPGRADE and a lower
            // one is a DOWNGRADE.
            if (newQuotaType.rank() > oldQuotaType.rank()) {
                quotaChange = QuotaChangeModel(newQuotaType, oldQuotaType, QuotaChangeType.UPGRADE)
            } else {
                quotaChange = QuotaChangeModel(newQuotaType, oldQuotaType, QuotaChangeType.DOWNGRADE)
            }
        } else if (QuotaType.FIXED == newQuotaType && QuotaType.FIXED == oldQuotaType) {
            // When both sides are FIXED the allotted time decides. For example, 3600 rising to
            // 7200 is an UPGRADE, 7200 falling to 3600 is a DOWNGRADE, and equal values publish
            // nothing.
            val newQuotaTime: Long = summary.time_alloted
            val oldQuotaTime: Long = oldSummary.time_alloted
            if (newQuotaTime != oldQuotaTime) {
                if (newQuotaTime > oldQuotaTime) {
                    quotaChange = QuotaChangeModel(QuotaType.FIXED, oldQuotaType, QuotaChangeType.UPGRADE)
                } else {
                    quotaChange = QuotaChangeModel(QuotaType.FIXED, oldQuotaType, QuotaChangeType.DOWNGRADE)
                }
            }
        }
        // Only a detected change is published; RecordingsRefreshPolicyHandler subscribes to this
        // publisher in its init and refreshes recordings for each event.
        if (quotaChange != null) {
            quotaChange.allowAlertOnQuotaDowngrade = checkIfQuotaIsAllowed
            quotaChange.reachedQuota = reachedQuota
            RecordingManager.getQuotaChangePublisher().onNext(quotaChange)
        }
        if (!RecordingManager.seriesLoaded) {
            RecordingManager.seriesLoaded = true
        }
    }
}
