/*
 * Pub/sub operations, each paired with a numeric code sent in responses.
 */
package com.torvatro.kmm.reta.api.operations

enum class PubSubOperation(val code: Int) {
    RENEW_TOKEN(100),
    PUSH_EVENT(101)
}
