/*
 * Immutable pair of local and global DNS enabled flags, both defaulting to false.
 */
package com.symerex.client.connect.core

data class DnsResultValue(
        val isLocalDnsEnabled: Boolean = false,
        val isGlobalDnsEnabled: Boolean = false
)
