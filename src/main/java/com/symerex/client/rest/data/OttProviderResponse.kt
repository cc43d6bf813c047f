/*
 * Holds a provider list plus the total count reported in JSON.
 */
package com.symerex.client.rest.data

data class OttProviderResponse (
        var total: Int = 0,

        var providers: List<OttProviderData> = emptyList()
)
