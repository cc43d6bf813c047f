/*
 * toString returns a one-key JSON object rather than the constant name; SYMEREX gives
 * {"auth_platform":"symerex"}.
 */
package com.symerex.client.connect.core.log.event.payload

import org.json.JSONObject

/**
 * The platform a user signed in with; its text form is the JSON the event payloads read.
 */
enum class AuthPlatform(val value: String) {
    SYMEREX("symerex");

    override fun toString(): String = JSONObject().put("auth_platform", value).toString()
}
