package com.symerex.client.auth

import app.auth2.TokenExpiry
import com.symerex.client.auth.data.AuthenticationInfo

/**
 * Outcome of a token refresh: either an error, or a valid auth info with its timestamp in seconds.
 */
class RefreshResult(
    val error: Throwable?,
    val authInfo: AuthenticationInfo?,
    val timestampSecs: Long?
) {
    companion object {
        /**
         * Invalid auth info is never wrapped; it turns into the no-token error result instead.
         */
        fun ofValidAuthInfo(authInfo: AuthenticationInfo, timestamp: Long) =
            if (authInfo.isValid) RefreshResult(null, authInfo, timestamp)
            else noTokenToRefresh()

        fun noTokenToRefresh() = RefreshResult(NoTokenToRefresh(), null, null)
    }

    /**
     * Despite the name, this is true only while the info is valid and TokenExpiry does not yet ask
     * for a refresh; any null field gives false.
     */
    fun shouldRefresh() =
        authInfo?.let { ai -> timestampSecs?.let { ts -> ai.isValid && !(TokenExpiry.shouldRefresh(ai, ts)) } } ?: false

    override fun toString() = "RefreshResult(error=$error, authInfo=$authInfo, timestampSecs=$timestampSecs)"
}
