/*
 * Decides whether a stored access token must be refreshed, from the time it was obtained and its
 * lifetime, and logs the seconds left before expiry.
 */
package app.auth2

import com.symerex.client.auth.AuthController
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.util.TimeUtils

class TokenExpiry {

    companion object {

        @JvmStatic fun shouldRefresh(info: AuthenticationInfo?, timestampSecs: Long): Boolean {
            if (info != null) {
                // Seconds left are the obtained time plus the lifetime minus now. For example, a
                // token obtained at 1000 with expiresIn 3600 and checked at 4000 logs 600.
                AuthController.log.d("AuthenticationInfo", "access token expires in " + ((info.authTokenResponse.expiresIn.toLong() + timestampSecs) - TimeUtils.currentTimeSecs()).toString() + " seconds")
            }
            // A missing or invalid record forces a refresh without looking at the clock; otherwise
            // TimeUtils decides expiry.
            if (info == null || !info.isValid || TimeUtils.isExpired(timestampSecs, info.authTokenResponse.expiresIn.toInt())) {
                return true
            }
            return false
        }
    }
}
