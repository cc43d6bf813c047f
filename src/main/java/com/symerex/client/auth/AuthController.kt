package com.symerex.client.auth

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.util.Log
import app.auth2.TokenExpiry
import app.auth2.TokenListener
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.util.TimeUtils
import com.symerex.platform.core.dto.ErrorWrapper
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.locks.ReentrantLock

/**
 * Holds the user's tokens (in the configured store) and keeps them fresh: it hands out the access
 * token, refreshes the tokens through the IDM plugin when they near expiry (on a timer) or when
 * the backend refuses them, and drops them on logout. Listeners hear of each refresh and of the
 * tokens being cleared.
 */
class AuthController(@JvmField val config: AuthConfiguration) {

    /** Where the user's login came from; stored with the tokens. */
    enum class LoginSource(val value: Int) {
        Credentials(0), IPAddress(1), DeviceId(2);

        companion object {
            @JvmStatic fun fromValue(value: Int): LoginSource = values().firstOrNull { it.value == value } ?: Credentials
        }
    }

    /** The session as the login tasks read it: when the tokens were last refreshed, and the tokens. */
    inner class Session {
        val accessToken = AccessTokenState()
        val authenticationInfo = CurrentAuthenticationInfo()

        inner class AccessTokenState {
            /** When the current tokens were issued, in seconds. */
            val refreshTime: Long get() = config.authTokenStore.timestamp
        }

        inner class CurrentAuthenticationInfo {
            fun current(): AuthenticationInfo? = currentAuthInfo()
        }
    }

    val session = Session()
    private val tokenListeners = CopyOnWriteArrayList<TokenListener>()
    private val tokenRefresher = TokenRefresher(this)

    /** The same configuration, under the other names its readers use. */
    val configuration: AuthConfiguration get() = config
    val authConfig: AuthConfiguration get() = config

    /** The interceptor that attaches the access token to protected calls and refreshes it on refusal. */
    val authInterceptor: Lazy<Interceptor> = lazy { AuthErrorInterceptor(this) }

    /** The client the IDM plugin talks to the identity service with: the backend's, less this controller's interceptor. */
    private val idmClient: OkHttpClient by lazy {
        config.coreRestConnectorProvider().createHttpClientBuilder(object : MobiRestConnector.HttpClientPolicy {
            override fun canAddAppInterceptor(interceptorClass: Class<out Interceptor>) = interceptorClass != AuthErrorInterceptor::class.java
            override fun canAddNetworkInterceptor(interceptorClass: Class<out Interceptor>) = true
        }).build()
    }

    fun currentAuthInfo(): AuthenticationInfo? = config.authTokenStore.getAuthInfo()
    fun getCurrentAuthInfo(): AuthenticationInfo? = currentAuthInfo()

    val accessToken: String? @JvmName("accessToken") get() = currentAuthInfo()?.authTokenResponse?.accessToken?.takeIf { it.isNotEmpty() }
    fun getAccessToken(): String? = accessToken
    fun getRefreshToken(): String? = currentAuthInfo()?.authTokenResponse?.refreshToken?.takeIf { it.isNotEmpty() }

    /** The Authorization header value: "Bearer" and the access token. */
    fun getAuthToken(): String? = accessToken?.let { "Bearer $it" }
    val sessionKey: String? get() = accessToken

    fun getProfileId(): String? = config.profileInfoProvider.currentProfileId
    fun getAccountId(): String? = config.authTokenStore.profileId

    /** Keeps the id of the user at the external IDM with the tokens. */
    fun setExternalUserId(externalUserId: String) {
        config.authTokenStore.containsProfile(externalUserId)
    }

    fun isLoggedIn(): Boolean = config.authTokenStore.isLoggedIn
    fun isAuthenticated(): Boolean = isLoggedIn()
    fun isAnonymous(): Boolean = !isLoggedIn()

    /** There are tokens to act on, expired or not. */
    fun shouldActAsLoggedIn(): Boolean = currentAuthInfo()?.isValid == true

    fun isAccessTokenExpired(): Boolean = TokenExpiry.shouldRefresh(currentAuthInfo(), config.authTokenStore.timestamp)
    fun hasValidAccessToken(): Boolean = !isAccessTokenExpired()
    fun isTokenValid(): Boolean = hasValidAccessToken()

    fun isTvPlatform(): Boolean =
        (config.context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager)?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION

    fun addTokenListener(listener: TokenListener) {
        tokenListeners.addIfAbsent(listener)
    }

    fun removeTokenListener(listener: TokenListener) {
        tokenListeners.remove(listener)
    }

    /**
     * Stores new tokens issued at [timestampSecs] and schedules their refresh; false when the
     * store refused them.
     */
    fun applyAuthInfo(authInfo: AuthenticationInfo, timestampSecs: Long): Boolean {
        if (!authInfo.isValid || !config.authTokenStore.saveAuthInfo(authInfo, timestampSecs)) return false
        tokenRefresher.startRefreshTimer()
        return true
    }

    /** Refreshes the tokens when they near expiry, or always when [force]d; one refresh at a time. */
    fun refreshAccessToken(force: Boolean, keepCurrentTokenOnFailure: Boolean): RefreshResult =
        RefreshResultLambda(force, this, keepCurrentTokenOnFailure).invoke()

    /** As [refreshAccessToken], keeping the current tokens if the refresh fails; [notify] tells the listeners. */
    fun refreshTokens(force: Boolean, notify: Boolean): RefreshResult {
        val result = refreshAccessToken(force, true)
        if (notify) notifyListeners(result)
        return result
    }

    @JvmOverloads
    fun refreshToken(force: Boolean = true, notify: Boolean = true): RefreshResult = refreshTokens(force, notify)

    /**
     * Renews the tokens for another profile of the same account (the login's last-active one): a
     * forced refresh that keeps the current tokens if it fails and tells the listeners.
     */
    fun switchProfileToken(fromProfileId: String, toProfileId: String): RefreshResult {
        log.i("Auth", "switching profile token from $fromProfileId to $toProfileId")
        return refreshTokens(true, true)
    }

    /** The backend no longer accepts the device's address: the tokens are renewed. */
    fun verifyIpAddress(): RefreshResult = refreshAccessToken(true, true)

    /** Renews the tokens now, through the IDM plugin. */
    internal fun performTokenRefresh(keepCurrentTokenOnFailure: Boolean): RefreshResult {
        val current = currentAuthInfo()
        if (current == null || !current.isValid) return RefreshResult.noTokenToRefresh()
        val result = try {
            config.idmPluginProvider().fetchAuthInfo(idmClient, current)
        } catch (e: Exception) {
            RefreshResult(e, null, null)
        }
        val authInfo = result.authInfo
        if (result.error == null && authInfo != null && authInfo.isValid) {
            applyAuthInfo(authInfo, result.timestampSecs ?: TimeUtils.currentTimeSecs())
        } else if (!keepCurrentTokenOnFailure) {
            clearTokens()
        }
        return result
    }

    /** Renews the tokens if they near expiry; else reports the current ones. */
    internal fun refreshIfNeeded(): RefreshResult {
        val current = currentAuthInfo() ?: return RefreshResult.noTokenToRefresh()
        val timestamp = config.authTokenStore.timestamp
        return if (TokenExpiry.shouldRefresh(current, timestamp)) performTokenRefresh(true)
        else RefreshResult(null, current, timestamp)
    }

    /**
     * Whether a failed refresh means the user must log in again: the refresh tokens expired, the
     * account is suspended, there was nothing to refresh, or the backend answered with an error
     * configured as unrecoverable.
     */
    fun handleAuthError(result: RefreshResult): Boolean = when (val error = result.error) {
        null -> false
        is RefreshTokensExpiredException, is AccountSuspendedException, is NoTokenToRefresh -> true
        is AuthenticationException -> config.isErrorUnrecoverable(ErrorWrapper().apply {
            errorCode = error.errorCode
            errorMessage = error.errorMessage
            errorDetail = error.errorDetail
        })
        else -> false
    }

    /** Drops the tokens (telling the IDM as well) and tells the listeners. */
    fun logout() {
        val current = currentAuthInfo()
        if (current != null) {
            try {
                config.idmPluginProvider().logout(idmClient, current)
            } catch (e: Exception) {
                log.e("Auth", "IDM logout failed: $e")
            }
        }
        clearTokens()
    }

    private fun clearTokens() {
        tokenRefresher.stopRefreshTimer()
        config.authTokenStore.clear()
        tokenListeners.forEach { it.onTokenCleared() }
    }

    private fun notifyListeners(result: RefreshResult) {
        if (result.error == null && result.authInfo != null) tokenListeners.forEach { it.onTokenRefreshed(result) }
        else tokenListeners.forEach { it.onTokenRefreshFailed(result) }
    }

    /**
     * Routes auth logging to android.util.Log, and the tag may be null.
     */
    class AndroidLogProvider : LogProvider {
        override fun getLog(): LogProvider.Logger2 {
            return AndroidLogger()
        }

        /**
         * Each call to getLog returns a new logger that keeps no state.
         */
        class AndroidLogger : LogProvider.Logger2 {
            override fun d(s: String?, msg: String) {
                Log.d(s, msg)
            }

            override fun e(s: String?, msg: String) {
                Log.e(s, msg)
            }

            override fun i(s: String?, msg: String) {
                Log.i(s, msg)
            }

            override fun v(s: String?, msg: String) {
                Log.v(s, msg)
            }
        }
    }

    companion object {
        /** Where the auth classes log to. */
        @JvmField var logProvider: LogProvider = AndroidLogProvider()

        @JvmStatic val log: LogProvider.Logger2 get() = logProvider.getLog()

        /** Held while the tokens are refreshed, so only one refresh runs at a time. */
        @JvmField var refreshLock = ReentrantLock()
    }
}
