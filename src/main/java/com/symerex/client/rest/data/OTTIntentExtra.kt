/*
 * One intent extra, held as a key, a value and a valueType string.
 */
package com.symerex.client.rest.data

data class OTTIntentExtra(
    var key: String = "",
    var value: String = "",
    var valueType: String = ""
)
