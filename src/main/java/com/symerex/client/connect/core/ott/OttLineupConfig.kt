/*
 * Immutable value pairing a managed and an unmanaged string-to-string map, compared by content.
 */
package com.symerex.client.connect.core.ott

data class OttLineupConfig(val managed: Map<String, String>, val unmanaged :Map<String, String>)
