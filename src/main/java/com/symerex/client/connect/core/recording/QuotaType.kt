/*
 * rank follows declaration order (ZERO 0, FIXED 1, UNLIMITED 2), so reordering the constants
 * changes every comparison.
 */
package com.symerex.client.connect.core.recording

/**
 * Kind of recording storage quota of the account, from its usage summary.
 */
enum class QuotaType {
    ZERO, FIXED, UNLIMITED;

    /** Higher is more storage: a change to a higher rank is an upgrade. */
    fun rank(): Int = ordinal
}
