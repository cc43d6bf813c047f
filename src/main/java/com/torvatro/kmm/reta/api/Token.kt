package com.torvatro.kmm.reta.api

import kotlin.time.DurationUnit
import kotlin.time.TimeSource

internal data class Token(
        val token: String,
        val expiresIn: Int?,
        val createdTime: TimeSource.Monotonic.ValueTimeMark?,
        val retaResponse: RetaResponse) {

    /**
     * Checks the remaining lifetime of this token.
     *
     * @param timeSource Time source
     * @return true if the token is set and has more than 15 seconds left before it expires
     */
    fun isExpiringSoon(timeSource: TimeSource.Monotonic): Boolean {
        // Example: expiresIn 60, created 40 seconds ago gives 40 + 15 = 55 < 60, so true; at 45
        // seconds 60 is not below 60, so false.
        return token.isNotEmpty()
                && expiresIn != null
                && createdTime != null
                && (timeSource.markNow() - createdTime).toLong(DurationUnit.SECONDS) + 15 < expiresIn
    }
}
