/*
 * Names the direction of a quota change: UPGRADE or DOWNGRADE.
 */
package com.symerex.client.connect.core.recording

enum class QuotaChangeType {
    UPGRADE, DOWNGRADE
}
