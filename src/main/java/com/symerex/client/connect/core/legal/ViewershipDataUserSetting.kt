/*
 * Immutable record of viewership data consent and its agreement string, defaulting to not
 * accepted.
 */
package com.symerex.client.connect.core.legal

data class ViewershipDataUserSetting(val accepted: Boolean = false, val agreement: String = "")
