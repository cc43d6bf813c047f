/*
 * Keeps two context flags, logged-in and zipcode, as JSON primitives in a private map; both start
 * as the string "false", and each setter overwrites its entry with the given text.
 */
package com.symerex.client.connect.core.log.event.payload

import com.symerex.client.connect.core.log.CachedJsonObject
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

class RetaContextInfo : CachedJsonObject() {
    private val map = mutableMapOf<String, JsonElement>(
        "loggedIn" to JsonPrimitive("false"),
        "zipcode" to JsonPrimitive("false")
    )


    fun setLogInContext(loggedInContext: String) {
        map["loggedIn"] = JsonPrimitive(loggedInContext)
    }

    fun setZipCodeContext(zipcodeContext: String) {
        map["zipcode"] = JsonPrimitive(zipcodeContext)
    }
}
