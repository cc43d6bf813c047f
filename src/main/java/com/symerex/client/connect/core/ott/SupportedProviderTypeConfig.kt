/*
 * Immutable value pairing a managed and an unmanaged string-to-string map, with data-class
 * equality and copy.
 */
package com.symerex.client.connect.core.ott

data class SupportedProviderTypeConfig(val managed: Map<String, String>, val unmanaged :Map<String, String>)
