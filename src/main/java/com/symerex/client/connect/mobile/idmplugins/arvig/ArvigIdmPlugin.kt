/*
 * Authenticates through an external OAuth service in two stages. A password login or a stored
 * refresh token yields an OAuth access token, and the user-info call with that token yields a
 * mobi_id. fetchMobiToken then exchanges both through the secure auth service for the token that
 * becomes AuthenticationInfo; login and fetchAuthInfo both end there, while
 * renewMobiTokensUsingIDAMInfo repeats only the exchange. The two Retrofit APIs are cached in
 * companion fields shared by all instances, built on first use and cleared by resetAuthAPI. Every
 * request uses execute, so each call blocks its thread.
 */
package com.symerex.client.connect.mobile.idmplugins.arvig

import android.util.Base64

import com.google.gson.JsonSyntaxException
import com.symerex.client.auth.AuthModeChangedException
import com.symerex.client.auth.AuthService2
import com.symerex.client.auth.AuthenticationException
import com.symerex.client.auth.RefreshResult
import com.symerex.client.auth.RefreshTokensExpiredException
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.auth.data.IdmCredentialInfo
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.mobiidm.MobiAutoLoginIdmPlugin
import com.symerex.client.connect.core.util.ClientConfigValues
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.rest.MobiRestSettings
import com.symerex.client.rest.MobiRestUtility
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import com.symerex.platform.identity.dto.Token

import app.di.DependencyComponent

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.HttpException
import retrofit2.Response

open class ArvigIdmPlugin : MobiAutoLoginIdmPlugin(), AuthService2 {

    override val isExternalIdm: Boolean = true

    /**
     * Compares the stored SinglePass flag, which is false when absent, with what the current
     * client config supports. A stored false against a config that now supports single pass
     * returns true. login writes false to this flag.
     */
    open fun isAuthModeChanged(): Boolean {
        val dependencies = AppManager.dependencies as DependencyComponent
        val isSinglePass = dependencies.preferencesManager.preferences.getBoolean("SinglePass", false)
        val newAuthModeSupport = ContentUtils.supportsSinglePassAuth(dependencies.clientConfig)
        return isSinglePass != newAuthModeSupport
    }

    override fun fetchAuthInfo(unauthClient: OkHttpClient, previousAuthInfo: AuthenticationInfo): RefreshResult {
        // This check sits outside the try, so AuthModeChangedException reaches the caller instead
        // of becoming a RefreshResult.
        if (isAuthModeChanged()) {
            EventLogger.getInstance().logError(TAG, "Detected Change in Authentication Mode")
            throw AuthModeChangedException()
        }
        // Without stored credential info there is no refresh token to send, so no request is made.
        if (previousAuthInfo == null || previousAuthInfo.idmCredentialInfo == null) {
            EventLogger.getInstance().logError(TAG, "could not read Acme auth token response from shared prefs")
            return RefreshResult.noTokenToRefresh()
        }

        try {
            val refreshedAuthInfo = getArvigAuthTokenByRefreshToken(unauthClient, previousAuthInfo.idmCredentialInfo)
            // A result whose error is set is returned unchanged; the refresh helper builds such
            // results for 401, for 403 and for other HTTP failures.
            if (refreshedAuthInfo.error != null) {
                return refreshedAuthInfo
            }

            val authenticationInfo = refreshedAuthInfo.authInfo
            if (authenticationInfo == null || !authenticationInfo.isValid) {
                EventLogger.getInstance().logError(TAG, "could not refresh acme token")
                return RefreshResult.noTokenToRefresh()
            }

            val arvigTokenResponse = authenticationInfo.authTokenResponse
            if (StringUtils.isTextEmpty(arvigTokenResponse.getAccessToken())) {
                EventLogger.getInstance().logError(TAG, "could not refresh Acme token")
                return RefreshResult.noTokenToRefresh()
            }
            EventLogger.getInstance().logDebug(TAG, "Got Acme access token")

            // getUserInfo throws AuthenticationException on an error response, and the catch below
            // turns it into a RefreshResult.
            val arvigMobiIdResponse = getUserInfo(unauthClient, arvigTokenResponse.getAccessToken())
            val arvigMobiIdInfo = arvigMobiIdResponse.body() as ArvigMobiIdInfo?
            if (arvigMobiIdInfo == null) {
                EventLogger.getInstance().logError(TAG, "could fetch Acme mobiId info")
                return RefreshResult.noTokenToRefresh()
            }
            EventLogger.getInstance().logDebug(TAG, "Got Acme mobi_id {}", arvigMobiIdInfo.mobi_id)

            EventLogger.getInstance()
            // The external id is set from mobi_id before the exchange, so it stays set even if the
            // exchange then fails.
            EventLogger.setExternalId(arvigMobiIdInfo.mobi_id)
            return fetchMobiToken(unauthClient, arvigTokenResponse, arvigMobiIdInfo.mobi_id)

        } catch (e: IOException) {
            // Each handled exception type is logged and wrapped as the result's error; any other
            // exception propagates to the caller.
            EventLogger.getInstance().logError(TAG, "Error while getting Globex token through Acme refresh token: $e")
            return RefreshResult(e, null, null)
        } catch (e: JsonSyntaxException) {
            EventLogger.getInstance().logError(TAG, "Error while getting Globex token through Acme refresh token: $e")
            return RefreshResult(e, null, null)
        } catch (e: AuthenticationException) {
            EventLogger.getInstance().logError(TAG, "Error while getting Globex token through Acme refresh token: $e")
            return RefreshResult(e, null, null)
        }

        return RefreshResult.noTokenToRefresh()
    }

    /**
     * Exchanges the OAuth access token for a token, sending mobiId as ext_credential. It succeeds
     * only when the body is non-null and its access token has text. The credential info is built
     * from a fixed name, the OAuth access token, its expiry as Int, the current time, mobiId and
     * the OAuth refresh token. An error response throws AuthenticationException from the exchange
     * helper.
     */
    @Throws(AuthenticationException::class)
    private fun fetchMobiToken(unauthenticatedClient: OkHttpClient, arvigTokenResponse: Token, mobiId: String): RefreshResult {
        val mobiTokenResponse = getAuthTokenFromArvigAuth(unauthenticatedClient, arvigTokenResponse.getAccessToken(), mobiId).body() as Token?
        val refreshTime = TimeUtils.now()
        if (mobiTokenResponse != null && StringUtils.hasText(mobiTokenResponse.getAccessToken())) {
            val credentialInfo = IdmCredentialInfo("arvigauthservice",
                    arvigTokenResponse.getAccessToken(),
                    arvigTokenResponse.getExpiresIn().toInt(),
                    TimeUtils.now(),
                    mobiId,
                    arvigTokenResponse.refreshToken)
            val authenticationInfo = AuthenticationInfo.from(mobiTokenResponse, credentialInfo)
            return RefreshResult.ofValidAuthInfo(authenticationInfo, refreshTime)
        }

        EventLogger.getInstance().logError(TAG, "could not get globex token")
        return RefreshResult.noTokenToRefresh()
    }

    /**
     * Repeats only the second-stage exchange, using the stored assertion (orEmpty when null) and
     * the given ipAddress. The OAuth token is not refreshed, and the existing credential info is
     * passed to AuthenticationInfo.from unchanged.
     */
    @Throws(AuthenticationException::class)
    override fun renewMobiTokensUsingIDAMInfo(authClient: OkHttpClient, idmCredentialInfo: IdmCredentialInfo, ipAddress: String): RefreshResult {
        val mobiInfoResp = getAuthTokenFromArvigAuth(authClient, idmCredentialInfo.assertion.orEmpty(), ipAddress)
        val mobiTokenResponse = mobiInfoResp.body() as Token?
        val refreshTime = TimeUtils.now()

        if (mobiTokenResponse != null && StringUtils.hasText(mobiTokenResponse.getAccessToken())) {
            EventLogger.getInstance().logInfo(TAG, "Successfully renewed globex token")
            val authenticationInfo = AuthenticationInfo.from(mobiTokenResponse, idmCredentialInfo)
            return RefreshResult.ofValidAuthInfo(authenticationInfo, refreshTime)
        }

        EventLogger.getInstance().logError(TAG, "could not renew globex token")
        return RefreshResult.noTokenToRefresh()
    }

    /**
     * Writes SinglePass false first, so a later isAuthModeChanged compares against false. A blank
     * username or password returns null with no request. A null body from the token call or the
     * user-info call also returns null, while error responses throw AuthenticationException from
     * the helpers.
     */
    @Throws(AuthenticationException::class)
    override fun login(unauthClient: OkHttpClient, username: String, password: String): AuthenticationInfo? {
        EventLogger.getInstance().logDebug(TAG, "loginWithUsernamePassword called")
        val dependencies = AppManager.dependencies as DependencyComponent
        dependencies.preferencesManager.setSinglePass(false)
        if (StringUtils.hasText(username) && StringUtils.hasText(password)) {
            val loginOAuthResp: Response<*> = getArvigAuthToken(unauthClient, username, password)
            val arvigTokenResponse = loginOAuthResp.body() as Token?
            if (arvigTokenResponse != null) {
                val arvigMobiIdResponse = getUserInfo(unauthClient, arvigTokenResponse.getAccessToken())
                val arvigMobiIdInfo = arvigMobiIdResponse.body() as ArvigMobiIdInfo?
                if (arvigMobiIdInfo != null) {
                    val mobiRefreshResult: RefreshResult = fetchMobiToken(unauthClient, arvigTokenResponse, arvigMobiIdInfo.mobi_id)
                    EventLogger.getInstance()
                    EventLogger.setExternalId(arvigMobiIdInfo.mobi_id)
                    return mobiRefreshResult.authInfo
                }
            }
        }
        return null
    }

    override fun logout(unauthClient: OkHttpClient, authenticationInfo: AuthenticationInfo) {
        // no-op
    }

    /**
     * The next request rebuilds both APIs, picking up the current OAuth host and port and the
     * client passed at that time.
     */
    override fun resetAuthAPI() {
        ArvigSecureAuthAPIInstance = null
        ArvigAuthAPIInstance = null
    }

    /**
     * Sends a password login with the client id and secret both in the body and in the Basic
     * header. An error response is logged and thrown as AuthenticationException.
     */
    @Throws(AuthenticationException::class)
    private fun getArvigAuthToken(unauthenticatedClient: OkHttpClient, username: String?, password: String?): Response<*> {
        val api = getArvigOAuthService(unauthenticatedClient)
        val arvigLoginRequestPostData = ArvigIdmLoginPostData()
        arvigLoginRequestPostData.username = username
        arvigLoginRequestPostData.password = password
        arvigLoginRequestPostData.client_id = ClientConfigValues.oauthClientId
        arvigLoginRequestPostData.client_secret = ClientConfigValues.oauthClientSecret

        val loginRespCall = api.getOAuthToken(getArvigAuthHeader(), arvigLoginRequestPostData)
        val loginResp = loginRespCall.execute()
        if (MobiRestUtility.isErrorResponse(loginResp)) {
            EventLogger.getInstance().logDebug(TAG, "loginWithUsernamePassword getArvigAuthToken() Reason:" + loginResp.message())
            EventLogger.getInstance().logDebug(TAG, "loginWithUsernamePassword getArvigAuthToken() Body :" + loginResp.errorBody())
            throw AuthenticationException(loginResp)
        }
        return loginResp
    }

    /**
     * Unlike the other helpers, this one does not throw for an HTTP status. 401 or 403 becomes
     * RefreshTokensExpiredException, any other failure such as 500 becomes HttpException, and a
     * success with no body gives noTokenToRefresh.
     */
    private fun getArvigAuthTokenByRefreshToken(unauthenticatedClient: OkHttpClient, credentialInfo: IdmCredentialInfo): RefreshResult {
        val arvigLoginRequestPostData = ArvigIdmRefreshTokenPostData()
        arvigLoginRequestPostData.client_id = ClientConfigValues.oauthClientId
        arvigLoginRequestPostData.client_secret = ClientConfigValues.oauthClientSecret
        arvigLoginRequestPostData.refresh_token = credentialInfo.refreshToken
        val api = getArvigOAuthService(unauthenticatedClient)

        val loginRespCall = api.getOAuthTokenByRefreshToken(getArvigAuthHeader(), "authentication", arvigLoginRequestPostData)
        val loginResp = loginRespCall.execute()
        if (!loginResp.isSuccessful) {
            return if (loginResp.code() == 401 || loginResp.code() == 403) {
                RefreshResult(RefreshTokensExpiredException(), null, null)
            } else {
                RefreshResult(HttpException(loginResp), null, null)
            }
        } else if (loginResp.body() != null) {
            // The new token is combined with the old credential info, whose refresh token this
            // request used.
            val authInfo = AuthenticationInfo.from(loginResp.body()!!, credentialInfo)
            return RefreshResult.ofValidAuthInfo(authInfo, TimeUtils.now())
        } else {
            return RefreshResult.noTokenToRefresh()
        }
    }

    /**
     * Goes through the secure auth service rather than the OAuth host; the two strings travel as
     * ext_assertion and ext_credential.
     */
    @Throws(AuthenticationException::class)
    private fun getAuthTokenFromArvigAuth(unauthenticatedClient: OkHttpClient, arvigTokenID: String, ipAddr: String): Response<Token> {
        val api = getArvigSecureAuthService(unauthenticatedClient)
        val arvigLoginRequestPostData = ArvigMobiLoginPostData()
        arvigLoginRequestPostData.ext_assertion = arvigTokenID
        arvigLoginRequestPostData.ext_credential = ipAddr

        val loginRespCall = api.getAuthTokenFromArvigAuth("authentication", arvigLoginRequestPostData)
        val loginResp = loginRespCall.execute()
        if (MobiRestUtility.isErrorResponse(loginResp)) {
            EventLogger.getInstance().logDebug(TAG, "loginWithUsernamePassword getUserInfo() Reason:" + loginResp.message())
            EventLogger.getInstance().logDebug(TAG, "loginWithUsernamePassword getUserInfo() Body :" + loginResp.errorBody())
            throw AuthenticationException(loginResp)
        }
        return loginResp
    }

    @Throws(AuthenticationException::class)
    private fun getUserInfo(unauthenticatedClient: OkHttpClient, arvigAuthToken: String): Response<*> {
        val api = getArvigOAuthService(unauthenticatedClient)
        // The OAuth access token is sent as a Bearer credential.
        val loginRespCall = api.getUserInfo("Bearer $arvigAuthToken", "authentication")
        val loginResp = loginRespCall.execute()
        if (MobiRestUtility.isErrorResponse(loginResp)) {
            EventLogger.getInstance().logDebug(TAG, "loginWithUsernamePassword getUserInfo() Reason:" + loginResp.message())
            EventLogger.getInstance().logDebug(TAG, "loginWithUsernamePassword getUserInfo() Body :" + loginResp.errorBody())
            throw AuthenticationException(loginResp)
        }
        return loginResp
    }

    /**
     * Builds the API lazily with a double check. The outer check skips the lock once the API
     * exists, and the inner one stops two threads that both saw null from building it twice. The
     * port defaults to 443 and goes through toInt, so a non-numeric value throws
     * NumberFormatException.
     */
    private fun getArvigOAuthService(unauthenticatedClient: OkHttpClient): ArvigAuthAPI {
        if (ArvigAuthAPIInstance == null) {
            synchronized(singletonAccessLock) {
                if (ArvigAuthAPIInstance == null) {
                    val restConnector = MobiRestConnector(MobiRestSettings("https",
                            ClientConfigValues.oauthHost.orEmpty(),
                            (ClientConfigValues.oauthPort ?: "443").toInt()))
                    // newBuilder copies the client's settings, so the extra interceptor is added
                    // only to the client behind this API and unauthenticatedClient stays
                    // unchanged.
                    val httpClientWithArvigHeaders = unauthenticatedClient.newBuilder()
                    httpClientWithArvigHeaders.interceptors().add(ArvigInterceptor())
                    ArvigAuthAPIInstance = restConnector.getRetrofit(httpClientWithArvigHeaders.build()).create(ArvigAuthAPI::class.java)
                }
            }
        }
        // The cached API keeps the client from the first call; clients passed by later callers are
        // ignored until resetAuthAPI.
        return ArvigAuthAPIInstance!!
    }

    private fun getArvigSecureAuthService(unauthenticatedClient: OkHttpClient): ArvigAuthAPI {
        if (ArvigSecureAuthAPIInstance == null) {
            synchronized(singletonAccessLock) {
                if (ArvigSecureAuthAPIInstance == null) {
                    // Uses the session helper's connector with the plain client and no extra
                    // interceptor.
                    ArvigSecureAuthAPIInstance = AppManager.sessionHelper.getRestConnector().getRetrofit(unauthenticatedClient).create(ArvigAuthAPI::class.java)
                }
            }
        }
        return ArvigSecureAuthAPIInstance!!
    }

    private fun getArvigAuthHeader(): String {
        val clientOauthId = ClientConfigValues.oauthClientId
        val clientOauthSecret = ClientConfigValues.oauthClientSecret
        val build = "$clientOauthId:$clientOauthSecret"
        // NO_WRAP keeps the value on one line and URL_SAFE picks the URL-safe alphabet. For
        // example, id a and secret b give a:b, which becomes Basic YTpi.
        return "Basic " + Base64.encodeToString(build.toByteArray(), Base64.NO_WRAP or Base64.URL_SAFE)
    }

    companion object {
        private const val TAG = "ArvigIdmPlugin"

        /**
         * These fields are shared by every instance and are guarded by singletonAccessLock only
         * while being created.
         */
        private var ArvigSecureAuthAPIInstance: ArvigAuthAPI? = null
        private var ArvigAuthAPIInstance: ArvigAuthAPI? = null
        private val singletonAccessLock = Any()

        /**
         * Replaces any Content-Type headers with a single application/json one and forwards the
         * request. JvmStatic exposes it to Java as a static method.
         */
        @JvmStatic
        fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            var original = chain.request()
            val request = original.newBuilder()
                    .removeHeader("Content-Type")
                    .addHeader("Content-Type", "application/json")
                        .build()
            return chain.proceed(request)
        }
    }
}
