package com.symerex.client.connect.core.log.event.payload

import com.symerex.client.connect.core.log.CachedJsonObject
import json.JsonElements
import kotlinx.serialization.json.b_2

/**
 * Both context keys start as the string "false" until their setters replace them.
 */
class RetaContextInfo : CachedJsonObject() {
    private val map = mutableMapOf<String, b_2>(
        "loggedIn" to JsonElements.jsonPrimitive("false"),
        "zipcode" to JsonElements.jsonPrimitive("false")
    )


    /**
     * Overwrites the previous value; the key is never removed.
     */
    fun setLogInContext(loggedInContext: String) {
        map["loggedIn"] = JsonElements.jsonPrimitive(loggedInContext)
    }

    fun setZipCodeContext(zipcodeContext: String) {
        map["zipcode"] = JsonElements.jsonPrimitive(zipcodeContext)
    }
}
