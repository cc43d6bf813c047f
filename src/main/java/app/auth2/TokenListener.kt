/*
 * Callbacks for the result of a token refresh and for a cleared token.
 */
package app.auth2

import com.symerex.client.auth.RefreshResult

interface TokenListener {
    fun onTokenRefreshed(result: RefreshResult)
    fun onTokenRefreshFailed(result: RefreshResult)
    fun onTokenCleared()
}
