/*
 * Implements the sign-in service for an external OAuth provider in two hops. An OAuth call
 * (password grant on login, refresh-token grant on refresh) yields an OAuth token. With that token
 * fetchMobiToken reads the user's omnia_id, and getMobiToken posts the access token and the id to
 * the platform for the platform token. Both Retrofit services are built on first use, cached in
 * the companion, shared by every instance, guarded by one lock and cleared by resetAuthAPI.
 * Responses that MobiRestUtility counts as errors become AuthenticationException through checked.
 */
package com.symerex.client.connect.mobile.idmplugins.cspire

import android.util.Base64
import com.google.gson.JsonSyntaxException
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
import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.rest.MobiRestSettings
import com.symerex.client.rest.MobiRestUtility
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import com.symerex.platform.identity.dto.Token
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.Response

/**
 * Logs in against the operator's OAuth service with username and password, reads the user's omnia
 * id from its user info, then trades the OAuth access token for a platform token.
 */
open class CSpireIdmPlugin : MobiAutoLoginIdmPlugin(), AuthService2 {

    override val isExternalIdm: Boolean = true

    @Throws(AuthenticationException::class)
    override fun login(unauthClient: OkHttpClient, username: String, password: String): AuthenticationInfo? {
        // A blank username or password returns null without any network call.
        if (!StringUtils.hasText(username) || !StringUtils.hasText(password)) {
            return null
        }
        val oauth = getOAuthService(unauthClient)
        // checked throws AuthenticationException for an error response, so only a response that
        // passes it reaches the next line.
        val tokenResponse = checked(oauth.getOAuthToken(authHeader(), username, password, "password").execute())
        // A passing response without a body also gives null, the same result as missing
        // credentials.
        val oauthToken = tokenResponse.body() ?: return null
        // Only the AuthenticationInfo of the refresh result is returned; failing to get a platform
        // token yields null.
        return fetchMobiToken(unauthClient, oauthToken)?.authInfo
    }

    override fun fetchAuthInfo(unauthClient: OkHttpClient, previousAuthInfo: AuthenticationInfo): RefreshResult {
        // Without stored IdM credentials there is nothing to refresh.
        val credentialInfo = previousAuthInfo?.idmCredentialInfo ?: return RefreshResult.noTokenToRefresh()
        try {
            // Unlike login, this call does not go through checked; a failing status becomes a
            // result below instead of an exception.
            val refreshResponse = getOAuthService(unauthClient).getOAuthTokenByRefreshToken(
                authHeader(), "authentication", "refresh_token", credentialInfo.refreshToken
            ).execute()
            if (!refreshResponse.isSuccessful) {
                // 401 and 403 mean the refresh token itself is no longer accepted.
                return if (refreshResponse.code() == 401 || refreshResponse.code() == 403) {
                    RefreshResult(RefreshTokensExpiredException(), null, null)
                } else {
                    // Any other failure, for example a 500, is wrapped in an HttpException, so the
                    // caller still sees the status.
                    RefreshResult(HttpException(refreshResponse), null, null)
                }
            }
            val oauthToken = refreshResponse.body() ?: return RefreshResult.noTokenToRefresh()
            // fetchMobiToken can throw AuthenticationException from its own calls; the catch below
            // turns that into a result.
            return fetchMobiToken(unauthClient, oauthToken) ?: RefreshResult.noTokenToRefresh()
        } catch (e: IOException) {
            EventLogger.getInstance().logError(TAG, "Error while refreshing the platform token: $e")
            return RefreshResult(e, null, null)
        } catch (e: JsonSyntaxException) {
            EventLogger.getInstance().logError(TAG, "Error while refreshing the platform token: $e")
            return RefreshResult(e, null, null)
        } catch (e: AuthenticationException) {
            EventLogger.getInstance().logError(TAG, "Error while refreshing the platform token: $e")
            return RefreshResult(e, null, null)
        }
        return RefreshResult.noTokenToRefresh()
    }

    @Throws(AuthenticationException::class)
    override fun renewMobiTokensUsingIDAMInfo(authClient: OkHttpClient, idmCredentialInfo: IdmCredentialInfo, ipAddress: String): RefreshResult {
        // The stored assertion is sent as the platform assertion, with an empty string in its
        // place when it is null, and ipAddress goes in as the credential.
        val mobiToken = getMobiToken(authClient, idmCredentialInfo.assertion.orEmpty(), ipAddress)
        // A token without an access token counts as no token, as in fetchMobiToken.
        if (mobiToken != null && StringUtils.hasText(mobiToken.getAccessToken())) {
            // The IdM credentials are reused unchanged; only the platform token is new.
            return RefreshResult.ofValidAuthInfo(AuthenticationInfo.from(mobiToken, idmCredentialInfo), TimeUtils.now())
        }
        return RefreshResult.noTokenToRefresh()
    }

    override fun logout(unauthClient: OkHttpClient, authenticationInfo: AuthenticationInfo) {
        // the OAuth session ends with its tokens
    }

    override fun resetAuthAPI() {
        // These caches live in the companion, so clearing them affects every instance. The next
        // call to either service builds it again from the current host, port and connector.
        oauthApi = null
        secureApi = null
    }

    /**
     * The omnia id of the user info is the credential the platform token is bound to.
     */
    @Throws(AuthenticationException::class)
    private fun fetchMobiToken(client: OkHttpClient, oauthToken: Token): RefreshResult? {
        // The OAuth access token goes both into the Bearer header and into a request parameter.
        val userInfo = checked(
            getOAuthService(client).getOAuthUserInfo("Bearer " + oauthToken.getAccessToken(), "authentication", oauthToken.getAccessToken()).execute()
        ).body() ?: return null
        val omniaId = userInfo.principal.attributes.omnia_id
        val mobiToken = getMobiToken(client, oauthToken.getAccessToken(), omniaId)
        if (mobiToken == null || !StringUtils.hasText(mobiToken.getAccessToken())) {
            EventLogger.getInstance().logError(TAG, "could not get the platform token")
            return null
        }
        // The omnia id becomes the logger's external id only after a platform token has been
        // obtained.
        EventLogger.setExternalId(omniaId)
        // The refresh token saved here is the one fetchAuthInfo sends on the next refresh.
        val credentialInfo = IdmCredentialInfo("cspireauthservice", oauthToken.getAccessToken(),
            oauthToken.getExpiresIn().toInt(), TimeUtils.now(), omniaId, oauthToken.refreshToken)
        return RefreshResult.ofValidAuthInfo(AuthenticationInfo.from(mobiToken, credentialInfo), TimeUtils.now())
    }

    @Throws(AuthenticationException::class)
    private fun getMobiToken(client: OkHttpClient, assertion: String, credential: String): Token? {
        val postData = CSpireLoginPostData()
        postData.ext_assertion = assertion
        postData.ext_credential = credential
        // This request goes through the session's platform REST connector, not the OAuth host.
        return checked(getSecureService(client).getAuthTokenFromCSpireAuth("authentication", postData).execute()).body()
    }

    @Throws(AuthenticationException::class)
    private fun <T> checked(response: Response<T>): Response<T> {
        if (MobiRestUtility.isErrorResponse(response)) {
            // The failure is logged only at debug level; the thrown exception carries the whole
            // response.
            EventLogger.getInstance().logDebug(TAG, "Request failed: " + response.message())
            throw AuthenticationException(response)
        }
        return response
    }

    private fun getOAuthService(client: OkHttpClient): CSpireAuthAPI {
        // The lock stops two threads from building two services at once. Once a service is cached
        // it is returned whatever client is passed, so the first client's settings stay in use
        // until resetAuthAPI.
        synchronized(lock) {
            // The port defaults to 443 when unset and a null host becomes empty; for example,
            // oauthPort "8443" gives https on 8443. A port that is not a number throws
            // NumberFormatException from toInt.
            return oauthApi ?: MobiRestConnector(MobiRestSettings("https", ClientConfigValues.oauthHost.orEmpty(), (ClientConfigValues.oauthPort ?: "443").toInt()))
                .getRetrofit(client.newBuilder().addInterceptor(CSpireRequestInterceptor()).build())
                .create(CSpireAuthAPI::class.java)
                .also { oauthApi = it }
        }
    }

    private fun getSecureService(client: OkHttpClient): CSpireAuthAPI {
        synchronized(lock) {
            // The caller's client is used as given, with no extra interceptor.
            return secureApi ?: AppManager.sessionHelper.getRestConnector().getRetrofit(client)
                .create(CSpireAuthAPI::class.java)
                .also { secureApi = it }
        }
    }

    /**
     * Basic auth with the OAuth client id and secret.
     */
    private fun authHeader(): String {
        // A null id or secret is joined in as the text "null".
        val credentials = ClientConfigValues.oauthClientId + ":" + ClientConfigValues.oauthClientSecret
        // NO_WRAP keeps the encoded value on one line, since a line break would split the header;
        // for example, id a and secret b encode "a:b" as YTpi.
        return "Basic " + Base64.encodeToString(credentials.toByteArray(), Base64.NO_WRAP)
    }

    companion object {
        private const val TAG = "CSpireIdmPlugin"
        /**
         * These companion fields are shared by all instances of the class.
         */
        private var oauthApi: CSpireAuthAPI? = null
        private var secureApi: CSpireAuthAPI? = null
        private val lock = Any()

        /**
         * JSON is what the OAuth service reads and answers.
         */
        @JvmStatic
        fun interceptRequest(chain: Interceptor.Chain): okhttp3.Response {
            // header replaces any Accept value already on the request rather than adding a second
            // one.
            val request = chain.request().newBuilder()
                .header("Accept", "application/json")
                .build()
            return chain.proceed(request)
        }
    }
}
