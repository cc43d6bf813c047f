/*
 * Runs one token refresh at a time across all AuthController instances, using the lock in
 * AuthController's companion. The caller that gets the lock refreshes; a caller that finds the
 * lock held waits, then reports the stored tokens.
 */
package com.symerex.client.auth

internal class RefreshResultLambda(private val force: Boolean, private val controller: AuthController, private val keepCurrentTokenOnFailure: Boolean) : () -> RefreshResult {
    override fun invoke(): RefreshResult {
        val lock = AuthController.refreshLock
        return with(controller) {
            // tryLock never waits, so it picks the refreshing caller; being reentrant, it also
            // succeeds on a thread that already holds it.
            if (lock.tryLock()) {
                try {
                    if (force) {
                        AuthController.logProvider.getLog().i("Auth", "refreshAccessToken: forcing refresh of access token")
                        performTokenRefresh(keepCurrentTokenOnFailure)
                    } else {
                        refreshIfNeeded()
                    }
                } finally {lock.unlock()}
            } else {
                // another refresh is in progress: wait for it and report its outcome
                lock.lock()
                try {
                    // Runs after the other refresh ends and ignores force. Valid stored tokens
                    // come back with the store's timestamp, otherwise NoTokenToRefresh; example:
                    // two calls refused at once make only one IDM request.
                    val currentAuthInfo = getCurrentAuthInfo()
                    if (currentAuthInfo != null) {
                        val expiration = config.authTokenStore.timestamp
                        if (currentAuthInfo.isValid) RefreshResult(null, currentAuthInfo, expiration)
                        else RefreshResult(NoTokenToRefresh(), null, null)
                    } else {
                        RefreshResult(NoTokenToRefresh(), null, null)
                    }
                } finally {lock.unlock()}
            }
        }
    }
}
