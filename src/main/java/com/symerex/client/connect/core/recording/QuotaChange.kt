/*
 * Records a quota type change, with mutable flags for reached and exceeded quota.
 */
package com.symerex.client.connect.core.recording

internal data class QuotaChange(
  val newQuotaType: QuotaType,
  val previousQuotaType: QuotaType,
  val quotaChangeType: QuotaChangeType
) {
  var quotaReached: Boolean = false
  var quotaExceeded: Boolean = false
}
