/*
 * Signs a user in through the identity service in two passes and keeps the resulting tokens fresh.
 * login posts a password grant to get an identity token and reads the user info with it.
 * fetchMobiTokenUsingIdmAccessToken then trades that token for a Mobi token, storing the identity
 * token, its refresh token and the billing id in an IdmCredentialInfo. fetchAuthInfo repeats the
 * last two steps after renewing the identity token with its refresh token, and reports each
 * failure in a RefreshResult instead of throwing. Every request uses the shared IdmAuthAPI from
 * IdmAuthApiProvider and runs synchronously with execute.
 */
package com.symerex.client.connect.core.login.mobiidm

import app.di.DependencyComponent

import com.google.gson.JsonSyntaxException
import com.symerex.client.auth.AccountSuspendedException
import com.symerex.client.auth.AuthModeChangedException
import com.symerex.client.auth.AuthErrorParser
import com.symerex.client.auth.AuthService2
import com.symerex.client.auth.AuthenticationException
import com.symerex.client.auth.NoTokenToRefresh
import com.symerex.client.auth.RefreshResult
import com.symerex.client.auth.RefreshTokensExpiredException
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.auth.data.IdmCredentialInfo
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.util.ClientConfigValues
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.core.util.JsonLogHelper
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.rest.MobiRestUtility
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import com.symerex.platform.core.dto.ErrorWrapper
import com.symerex.platform.identity.dto.Token
import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException
import java.util.UUID

internal class MobiIdmPlugin(
        private val uniqueDeviceId: String,
        private val sharedPrefsManager: PreferencesManager = (AppManager.dependencies as DependencyComponent).preferencesManager,
        private val clientConfig: ClientConfig = (AppManager.dependencies as DependencyComponent).clientConfig
) : MobiAutoLoginIdmPlugin(), AuthService2, MobiAuthPlugin {

    companion object {
        private const val TAG = "MobiIdmPlugin"

        /**
         * Wraps an identity-service token as the IdmCredentialInfo that later calls read back.
         * logout sends its assertion as the bearer access token and its credential as the user id,
         * and fetchAuthInfo takes its refreshToken. now is the issue time in seconds, and
         * expiresIn is narrowed to Int.
         */
        private fun createIdmCredentialInfo(token: Token, now: Long, idmUserId: String?): IdmCredentialInfo {
            return IdmCredentialInfo("idamservice", token.accessToken, token.expiresIn.toInt(), now, idmUserId, token.refreshToken)
        }
    }

    override val isExternalIdm: Boolean
        get() = true

    /**
     * True when the client config allows single-pass sign-in. isAuthModeChanged compares it with
     * the stored flag, and fetchAuthInfo uses it to report server errors as a mode change.
     */
    private fun isSinglePassAuthMode() = ContentUtils.supportsSinglePassAuth(clientConfig)

    @Throws(AuthenticationException::class)
    override fun login(client: OkHttpClient, username: String, password: String): AuthenticationInfo? {
        // A blank username or password gives a null return rather than an exception, and no
        // request is made.
        if(!StringUtils.isNotEmpty(username) || !StringUtils.isNotEmpty(password)) {
            return null
        }

        // The session is marked as two-pass before any request, so the flag is set even if the
        // login then fails.
        sharedPrefsManager.isSinglePass = false

        EventLogger.getInstance().logDebug(TAG,"two pass login invoked")

        // The response comes back even on an error status, so a failed password grant shows up
        // here as a null body and ends in the AuthenticationException below.
        val idamTokenResponse = getIdamAuthToken(client,username, password)
        idamTokenResponse.body()?.let { idamToken ->
            val accessToken = idamToken.accessToken
            // The user info is read with the fresh identity access token. Its billing_id is sent
            // as the credential in the Mobi token exchange and is tagged on later log events.
            val userData = getUserInfo(client, accessToken).body()
            userData?.let { user ->
                val mobiToken = fetchMobiTokenUsingIdmAccessToken(client, idamToken, user.billing_id)
                EventLogger.setExternalId(user.billing_id)
                val authToken = mobiToken.authInfo?.authTokenResponse
                val token = authToken?.accessToken
                val refreshToken = authToken?.refreshToken
                EventLogger.getInstance().logDebug(TAG,"loginWithUsernamePassword token.access_token received:${token != null}, token.refresh_token received:${refreshToken != null}")
                return mobiToken.authInfo
            }
            // Reached when the user info call gave no body. The exception is still built from the
            // token response, not from the user info response.
            throw AuthenticationException(idamTokenResponse)
        }
        throw AuthenticationException(idamTokenResponse)
    }


    /**
     * Refreshes the session and reports every outcome through RefreshResult instead of throwing.
     * The outcomes are a mode switch, missing IDM credentials, a failed refresh grant or user-info
     * call, any throwable from the exchange, or the new auth info.
     */
    override fun fetchAuthInfo(client: OkHttpClient, authenticationInfo: AuthenticationInfo): RefreshResult {

        // This is checked first, so a session started in the other mode is never refreshed with
        // this flow.
        if(isAuthModeChanged()) {
            EventLogger.getInstance().logError(TAG,"Detected Change in Authentication Mode")
            return RefreshResult(AuthModeChangedException(), null, null)
        }

        // Without IDM credentials there is no token to refresh
        if (authenticationInfo != null && authenticationInfo.idmCredentialInfo != null) {
            val idmRefreshToken = authenticationInfo.idmCredentialInfo!!.refreshToken
            var newIdmCredentialInfo: IdmCredentialInfo? = null;
            var result: RefreshResult;
            try {
                // Get the IDAM access_token using the refresh_token.
                val postData = TokenRequestPostData()
                postData.grant_type = "refresh_token"
                postData.oauth_client_id = ClientConfigValues.oauthClientId
                postData.oauth_client_secret = ClientConfigValues.oauthClientSecret
                // The stored email falls back to an empty string when the preference is unset.
                postData.email = sharedPrefsManager.preferences.getString("logged_in_usern_id", "")
                postData.refresh_token = idmRefreshToken
                val call = getIdmAuthService(client).getRenewedOAuthToken("authentication", postData)

                EventLogger.getInstance().logInfo(TAG, "renewing IDAM token with grant_type ${postData.grant_type}")

                // This is a blocking call. Error statuses come back as a Response, while network
                // faults throw and are caught below.
                val tokenResponse = call.execute()
                if (!tokenResponse.isSuccessful) {
                    val errorWrapper: ErrorWrapper = AuthErrorParser.fromRetrofitResponse(tokenResponse)

                    // Check for suspended credentials/token
                    val code = tokenResponse.code()
                    // The cases are tested in order, and error codes are compared ignoring case.
                    // For example, 401 with IDAM4011 gives AccountSuspendedException. 503 in
                    // single-pass mode gives AuthModeChangedException, and outside that mode it
                    // falls through to HttpException. 403 with any code other than IDAM4008 or
                    // IDAM4009 gives RefreshTokensExpiredException, while 401 with IDAM4008 gives
                    // HttpException.
                    if (errorWrapper.errorCode.equals("IDAM4011", true)) {
                        //cred error
                        return RefreshResult(AccountSuspendedException(code, errorWrapper.errorCode), null, null)
                    } else if(code >= 500 && isSinglePassAuthMode()) {
                        return RefreshResult(AuthModeChangedException(), null, null)
                    } else if (!((errorWrapper.errorCode.equals("IDAM4008", true)) || (errorWrapper.errorCode.equals("IDAM4009", true))) &&
                            (code.equals(400) || code.equals(401) || code.equals(403))) {
                        //token error
                        return RefreshResult(RefreshTokensExpiredException(), null, null)
                    } else {

                        return RefreshResult(HttpException(tokenResponse), null, null)
                    }
                }

                val token = tokenResponse.body()

                // A success with no body, or with an empty access token, also counts as a failure.
                // The error body is read only for the log line, and nothing is kept.
                if (token == null || token.accessToken.isNullOrEmpty()) {
                    val errorMsg = tokenResponse.errorBody()?.string()

                    EventLogger.getInstance().logError(TAG, "could not refresh idam token : status code ${tokenResponse.code()} ${errorMsg}")
                    return RefreshResult(Throwable("empty response body"), null, null)
                }

                val now = TimeUtils.currentTimeSecs()

                // Assign valid token to this so we return something on error
                newIdmCredentialInfo = createIdmCredentialInfo(token, now, authenticationInfo.idmCredentialInfo!!.credential)


                EventLogger.getInstance().logInfo(TAG, "got idam token, getting user info")
                EventLogger.getInstance().logDebug(TAG, "new idam token received")

                val userResponse = getUserInfo(client, token.accessToken)
                val userData = userResponse.body()

                if (!userResponse.isSuccessful || userData == null) {
                    // A 400, 401 or 403 from the user info call is reported as expired refresh
                    // tokens. Every other failure, including a success with no body, becomes an
                    // HttpException.
                    if (userResponse.code().equals(400) || userResponse.code().equals(401) || userResponse.code().equals(403)) {
                        return RefreshResult(RefreshTokensExpiredException(), null, null)
                    } else {
                        return RefreshResult(HttpException(userResponse), null, null)
                    }
                }

                EventLogger.getInstance().logInfo(TAG, "got user info, now getting mobi token")


                EventLogger.setExternalId(userData.billing_id)
                // When the exchange fails, its AuthenticationException is not passed on but caught
                // below like any other throwable.
                result = fetchMobiTokenUsingIdmAccessToken(client, token, userData.billing_id
                )

            } catch (e: Throwable) {
                // The catch takes every Throwable, including AuthenticationException from the
                // exchange, so nothing thrown inside the try escapes fetchAuthInfo.
                EventLogger.getInstance().logError(TAG, "Error while getting Mobi token through IDAM refresh token: ${e.message}")
                JsonLogHelper.logCallError(TAG, "fetchAuthInfo", e)

                val now = TimeUtils.currentTimeSecs()
                // Return the renewed IDM credentials, if any, with the previous auth token
                val partialInfo = newIdmCredentialInfo?.let {
                    AuthenticationInfo.from(authenticationInfo.authTokenResponse, it, authenticationInfo.loginSource)
                }
                result = RefreshResult(e, partialInfo, now)
            }

            return result

        } else {
            // This is also returned when the stored info carries no IdmCredentialInfo, and no
            // request is made.
            return RefreshResult(NoTokenToRefresh(), null, null)
        }
    }

    /**
     * Signs out at the identity service on a best-effort basis: failures are logged, not thrown,
     * and nothing local is cleared here. Only IOException and JsonSyntaxException are caught, so
     * other exceptions reach the caller.
     */
    override fun logout(client: OkHttpClient, authenticationInfo: AuthenticationInfo) {
        try {
            val idmCredentialInfo = authenticationInfo?.idmCredentialInfo
            if (idmCredentialInfo != null) {
                val idmAuthApi = getIdmAuthService(client)

                // The stored identity access token goes in a Bearer header, and the stored
                // credential is sent as the user id.
                val accessToken = idmCredentialInfo.assertion
                val idmUserId = idmCredentialInfo.credential

                EventLogger.getInstance().logInfo(TAG, "logout: calling idam logout api")

                val call = idmAuthApi.logout("Bearer $accessToken", idmUserId)
                val response = call?.execute()

                if (MobiRestUtility.isErrorResponse(response)) {
                    EventLogger.getInstance().logError(TAG,"User logout - IDAM Service, Reason: ${response?.message()}")
                    EventLogger.getInstance().logError(TAG,"User logout - IDAM Service, Body: ${response?.errorBody()}")
                } else {
                    EventLogger.getInstance().logInfo(TAG, "idam logout call successful")
                }
            } else {
                EventLogger.getInstance().logInfo(TAG, "logout: no idm creds")
            }
        } catch (e: IOException) {
            // Errors are only logged.
            EventLogger.getInstance().logError(TAG, "Error while logging out: ${e.message}")
        } catch (e: JsonSyntaxException) {
            EventLogger.getInstance().logError(TAG, "Error while logging out: ${e.message}")
        }
    }

    /**
     * Trades an identity access token for a Mobi token with an ext_assertion grant, and stores
     * that identity token in the returned info. A non-success status throws
     * AuthenticationException. A success with no body, or with info that fails isValid, gives
     * NoTokenToRefresh. Otherwise the result holds the info and the current time in seconds.
     */
    @Throws(AuthenticationException::class)
    private fun fetchMobiTokenUsingIdmAccessToken(httpClient: OkHttpClient, idmToken: Token, idmUserId: String?): RefreshResult {

        val service = getIdmAuthService(httpClient)

        val oauthRequestData = TokenRequestPostData()
        oauthRequestData.grant_type = "ext_assertion"
        oauthRequestData.ext_assertion = idmToken.accessToken
        oauthRequestData.ext_assertion_source = "idamservice"
        oauthRequestData.ext_credential = idmUserId
        oauthRequestData.scope = "role_verified_identity"

        val tokenResponse = service.getAuthTokenFromIdmAuth("authentication", oauthRequestData).execute()

        // The timestamp is taken after the call returns. The same value serves as the credentials'
        // issue time and as the result's time.
        val now = TimeUtils.currentTimeSecs()

        if (tokenResponse.isSuccessful) {

            tokenResponse.body()?.let { token ->
                val idmCredentialInfo = createIdmCredentialInfo(idmToken, now, idmUserId)

                val authenticationInfo = AuthenticationInfo.from(
                        token, idmCredentialInfo, 0)

                return if (authenticationInfo.isValid) {
                    RefreshResult(null, authenticationInfo, now)
                } else {
                    RefreshResult(NoTokenToRefresh(), null, null)
                }
            }

            EventLogger.getInstance().logError(TAG, "fetching mobi token failed for some reason, returning no token")
            return RefreshResult(NoTokenToRefresh(), null, null)

        } else {
            throw AuthenticationException(tokenResponse)
        }
    }

    /**
     * Returns the shared instance. The client passed in is used only when no instance exists yet,
     * for example on the first call after a reset.
     */
    override fun getIdmAuthService(client: OkHttpClient): IdmAuthAPI {
        return IdmAuthApiProvider.provide(this, client)
    }

    /**
     * Both reset methods clear the same shared slot, which SinglePassIdmPlugin also reads through
     * IdmAuthApiProvider.
     */
    override fun resetAuthApiInstance() {
        return IdmAuthApiProvider.reset(this)
    }

    override fun resetAuthAPI() {
        return IdmAuthApiProvider.reset(this)
    }

    /**
     * True when the stored SinglePass preference (false if unset) disagrees with the current
     * client config. For example, a stored false while the config now supports single pass gives
     * true.
     */
    fun isAuthModeChanged(): Boolean {
        return sharedPrefsManager.preferences.getBoolean("SinglePass", false) != isSinglePassAuthMode()
    }

    /**
     * Works like fetchMobiTokenUsingIdmAccessToken, but stores the given identity credentials
     * unchanged. There is no identity refresh and no new issue time on the credentials; only the
     * Mobi token is new. The given billingId is sent as the credential.
     */
    @Throws(AuthenticationException::class)
    override fun renewMobiTokensUsingIDAMInfo(client: OkHttpClient, idmCredentialInfo: IdmCredentialInfo, billingId: String): RefreshResult {

        val service = getIdmAuthService(client)

        val oauthRequestData = TokenRequestPostData()
        oauthRequestData.grant_type = "ext_assertion"
        oauthRequestData.ext_assertion = idmCredentialInfo.assertion
        oauthRequestData.ext_assertion_source = "idamservice"
        oauthRequestData.ext_credential = billingId
        oauthRequestData.scope = "role_verified_identity"

        val tokenResponse = service.getAuthTokenFromIdmAuth("authentication", oauthRequestData).execute()

        val now = TimeUtils.currentTimeSecs()

        if (tokenResponse.isSuccessful) {

            tokenResponse.body()?.let { token ->

                val authenticationInfo = AuthenticationInfo.from(
                        token, idmCredentialInfo, 0)

                return if (authenticationInfo.isValid) {
                    RefreshResult(null, authenticationInfo, now)
                } else {
                    RefreshResult(NoTokenToRefresh(), null, null)
                }
            }

            EventLogger.getInstance().logError(TAG, "fetching mobi token failed for some reason, returning no token")
            return RefreshResult(NoTokenToRefresh(), null, null)

        } else {
            throw AuthenticationException(tokenResponse)
        }
    }

    /**
     * Posts a password grant with the app's OAuth client id and secret. It returns the response
     * whatever its status, so callers detect a failure by a null body.
     */
    private fun getIdamAuthToken(httpClient: OkHttpClient, username: String, password: String): Response<Token> {

        val deviceId = uniqueDeviceId

        val oauthRequestData = TokenRequestPostData()
        oauthRequestData.grant_type = "password"
        oauthRequestData.oauth_client_id = ClientConfigValues.oauthClientId
        oauthRequestData.oauth_client_secret = ClientConfigValues.oauthClientSecret
        oauthRequestData.email = username
        oauthRequestData.password = password
        // An empty device id, or one of two characters or fewer, is replaced by a fresh random
        // UUID on every call. For example, "ab" gives a different UUID at each login.
        oauthRequestData.native_device_id = if (StringUtils.isNotEmpty(deviceId) && deviceId.length > 2) deviceId else UUID.randomUUID().toString()

        val service = getIdmAuthService(httpClient)

        EventLogger.getInstance().logInfo(TAG, "getting auth token for email and password")

        val call = service.getOAuthToken(oauthRequestData)
        val response = call.execute()

        // Error details are logged at debug level only, and the response is still returned.
        if(MobiRestUtility.isErrorResponse(response)) {
            EventLogger.getInstance().logDebug(TAG, "loginWithUsernamePassword getAccessToken() Reason: ${response.message()}")
            EventLogger.getInstance().logDebug(TAG, "loginWithUsernamePassword getAccessToken() Body: ${response.errorBody()}")
        }

        return response
    }

    // get user data
    private fun getUserInfo(httpClient: OkHttpClient, accessToken: String): Response<IdmUserData> {

        // The access token is passed as is, without the Bearer prefix that logout adds. Failures
        // are only logged, and the response is returned for the caller to check.
        val idmAuthApi = getIdmAuthService(httpClient)
        val userCall = idmAuthApi.getOAuthUserInfo("authentication", accessToken)
        val response = userCall.execute()

        if(MobiRestUtility.isErrorResponse(response)) {
            EventLogger.getInstance().logDebug(TAG, "getUserInfo() Reason: ${response.message()}")
            EventLogger.getInstance().logDebug(TAG, "getUserInfo() Body: ${response.errorBody()}")
        }

        return response
    }
}
