/*
 * Holds the new and previous quota types, plus flags that start false. @JvmOverloads lets Java
 * callers omit trailing arguments: the previous type then equals the new one and the change type
 * stays null.
 */
package com.symerex.client.connect.core.recording

/**
 * Published by RecordingManager when the recording quota of the account changes.
 */
class QuotaChangeModel @JvmOverloads constructor(
    @JvmField val newQuotaType: QuotaType,
    @JvmField val previousQuotaType: QuotaType = newQuotaType,
    @JvmField val quotaChangeType: QuotaChangeType? = null
) {
    @JvmField var quotaExceeded: Boolean = false
    @JvmField var reachedQuota: Boolean = false
    @JvmField var allowAlertOnQuotaDowngrade: Boolean = false
}
