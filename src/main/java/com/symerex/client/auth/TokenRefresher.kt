/*
 * Schedules a single token refresh by computing the seconds until the mobi token, and for an
 * external idm also the idm token, comes within 60 seconds of expiry, then starting a one-shot Rx
 * timer for the smaller delay. When the timer fires, RefreshTimerConsumer runs
 * AuthController.refreshTokens on Schedulers2.background. The only shared state is the current
 * timer subscription. Both public methods are synchronized and dispose the previous subscription
 * first, so at most one timer is pending.
 */
package com.symerex.client.auth

import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.auth.data.IdmCredentialInfo
import com.symerex.client.util.TimeUtils
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

/**
 * Strategy to refresh mobi and idm access tokens based on their different validity duration.
 *
 * At any time, the different tokens will have an absolute unix timestamp, and a duration in seconds from that timestamp.
 * This will be enough to perform a timer that will calculate the corresponding instant to refresh and renew new
 * tokens if needed. The idm token is only taken into account for an external idm.
 */
class TokenRefresher(val authController: AuthController) {

    /**
     * Absolute start in Unix seconds plus validity length; the token expires at their sum.
     */
    private class TimestampAndDuration(val timestampSecs: Long, val durationSecs: Long) {
        override fun toString(): String {
            return "TimestampAndDuration(timestampSecs=$timestampSecs, durationSecs=$durationSecs)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TimestampAndDuration) return false

            if (timestampSecs != other.timestampSecs) return false
            if (durationSecs != other.durationSecs) return false

            return true
        }

        override fun hashCode(): Int {
            var result = timestampSecs.hashCode()
            result = 31 * result + durationSecs.hashCode()
            return result
        }
    }

    private var refreshSubscription: Disposable? = null

    /**
     * The timestamp comes from the token store, not from authInfo; with no auth info or expiresIn
     * the duration is 0, so expiry equals the stored timestamp.
     */
    private fun mobiTimestampAndDuration(authInfo: AuthenticationInfo?) = TimestampAndDuration(
            authController.config.authTokenStore.timestamp,
            authInfo?.authTokenResponse?.expiresIn?.toLong() ?: 0
    ).also {
        AuthController.log.i("Auth", "mobi Access Token timestamp: ${it.timestampSecs}")
        AuthController.log.i("Auth", "mobi Access Token duration: ${it.durationSecs}s")
    }

    @Synchronized fun startRefreshTimer() {
        AuthController.log.i("Auth", "(re-)start refresh access tokens timer")

        // Disposing first keeps an older timer from firing after the restart.
        refreshSubscription?.dispose()
        refreshSubscription = null

        val authInfo = authController.currentAuthInfo()
        val mobiInfo = mobiTimestampAndDuration(authInfo)

        val secsBeforeMobiTokenExpiration = (mobiInfo.timestampSecs + mobiInfo.durationSecs) - (TimeUtils.currentTimeSecs())
        // Example: timestamp 1000, duration 3600 and now 4000 give 600 seconds left and a refresh
        // in 540; a token already expired or within 60 seconds gives 0, which fires at once.
        val secsAtWhichRefreshMobiToken = Math.max(0L, secsBeforeMobiTokenExpiration - 60L)
        AuthController.log.i("Auth", "mobi Access Token close to expiration in ${secsAtWhichRefreshMobiToken}s")

        val idmCredentialInfo = authInfo?.idmCredentialInfo

        val idmInfo = idmCredentialInfo?.let { Companion.idmTimestampAndDuration(it) } ?: TimestampAndDuration(0, Long.MAX_VALUE)
        // Idm expiry counts only with credential info and an external idm; otherwise
        // Long.MAX_VALUE makes the min below pick the mobi delay.
        val secsAtWhichRefreshIdmToken = if (idmCredentialInfo != null && authController.config.idmPluginProvider.invoke().isExternalIdm) {
            val secsBeforeIdmTokenExpiration = (idmInfo.timestampSecs + idmInfo.durationSecs) - (TimeUtils.currentTimeSecs())
            Math.max(0L, secsBeforeIdmTokenExpiration - 60L)
        } else {
            Long.MAX_VALUE
        }

        AuthController.log.i("Auth", "idm Access Token close to expiration in ${secsAtWhichRefreshIdmToken}s")
        val nextRefreshInSecs = Math.min(secsAtWhichRefreshMobiToken, secsAtWhichRefreshIdmToken)
        AuthController.log.i("Auth", "will refresh tokens in ${nextRefreshInSecs}s")

        // Observable.timer emits once, so the refresh runs once per start; errors are only logged.
        val timer = Observable.timer(nextRefreshInSecs, TimeUnit.SECONDS)
        refreshSubscription = timer.doOnNext(RefreshTimerConsumer(this))
                .subscribeOn(Schedulers.io())
                .subscribe({ }, { AuthController.log.e("Auth", "refresh timer failed: $it") })

    }

    @Synchronized fun stopRefreshTimer() {
        AuthController.log.i("Auth", "stop refresh access tokens timer")
        refreshSubscription?.dispose()
        refreshSubscription = null
    }

    private companion object {
        /**
         * Unlike the mobi token, the idm timestamp comes from the credential info itself.
         */
        private fun idmTimestampAndDuration(idmCredentialInfo: IdmCredentialInfo) = TimestampAndDuration(
                idmCredentialInfo.timestampSecs,
                idmCredentialInfo.expiresInSecs.toLong()
        ).also {
            AuthController.log.i("Auth", "idm Access Token timestamp: ${it.timestampSecs}")
            AuthController.log.i("Auth", "idm Access Token duration: ${it.durationSecs}s")
        }

    }
}
