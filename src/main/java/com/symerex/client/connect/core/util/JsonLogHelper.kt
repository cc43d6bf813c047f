/*
 * Helpers for logging call failures and for turning a parameter map into a JSON object.
 * logCallError writes a message line first, and writes the stack trace as a second entry only when
 * an error is given. toJsonObject keeps strings, numbers, booleans and JSON objects as typed
 * values and stores anything else as its toString text.
 */
package com.symerex.client.connect.core.util

import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.util.ExceptionFormatter
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import java.util.concurrent.ConcurrentHashMap

object JsonLogHelper {

    /**
     * Log an error when calling a function.
     */
    fun logCallError(tag: String, function: String?, error: Throwable?) {
        // A null error or message still logs, with null in the text.
        EventLogger.getInstance().logError(tag, "Error calling $function: ${error?.message}")
        if (error != null) {
            EventLogger.getInstance().logError(tag, ExceptionFormatter.getStackTraceString(error))
        }
    }

    @JvmStatic
    fun toJsonObject(params: Map<String, Any>): JsonObject {
        return buildJsonObject {
            params.forEach { (key, value) ->
                val jsonValue = when (value) {
                    is String -> JsonPrimitive(value)
                    is Number -> JsonPrimitive(value)
                    is Boolean -> JsonPrimitive(value)
                    is JsonObject -> value
                    else -> JsonPrimitive(value.toString())
                }
                put(key, jsonValue)
            }
        }
    }

}
