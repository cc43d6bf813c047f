/*
 * toString returns a one-key JSON object rather than the constant name; SYMEREX_AUTH gives
 * {"auth_service":"symerex_auth"}.
 */
package com.symerex.client.connect.core.log.event.payload

import org.json.JSONObject

/**
 * The service that signed a user in; its text form is the JSON the event payloads read.
 */
enum class AuthService(val value: String) {
    SYMEREX_AUTH("symerex_auth");

    override fun toString(): String = JSONObject().put("auth_service", value).toString()
}
