/*
 * Immutable record of personalized ads consent and its agreement string, defaulting to not
 * accepted.
 */
package com.symerex.client.connect.core.legal

data class PersonalizedAdsUserSetting(val accepted: Boolean = false, val agreement: String = "")
