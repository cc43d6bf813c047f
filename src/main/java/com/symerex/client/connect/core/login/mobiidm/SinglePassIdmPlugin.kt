/*
 * Signs a user in with one password grant sent straight to the token exchange, which yields auth
 * info with no IdmCredentialInfo. With no identity credentials, refresh and renewal return
 * NoTokenToRefresh without a request, and logout does nothing. The IdmAuthAPI comes from the same
 * IdmAuthApiProvider slot that MobiIdmPlugin uses, so a reset from either plugin clears it for
 * both.
 */
package com.symerex.client.connect.core.login.mobiidm

import app.di.DependencyComponent
import com.symerex.client.auth.AuthService2
import com.symerex.client.auth.AuthenticationException
import com.symerex.client.auth.NoTokenToRefresh
import com.symerex.client.auth.RefreshResult
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.auth.data.IdmCredentialInfo
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.rest.MobiRestUtility
import com.symerex.platform.identity.dto.Token
import okhttp3.OkHttpClient
import retrofit2.Response

class SinglePassIdmPlugin : MobiAutoLoginIdmPlugin(), AuthService2, MobiAuthPlugin {

    companion object {
        private const val GRANT_TYPE_PASSWORD = "password"
        private const val ROLE_VERIFIED_IDENTIFY = "role_verified_identity"
        private const val OPERATOR_IDAM = "operator_idam"
        private const val TAG = "SinglePassIdmPlugin"
    }
    override val isExternalIdm: Boolean
        get() = false

    @Throws(AuthenticationException::class)
    override fun login(httpClient: OkHttpClient, username: String, password: String): AuthenticationInfo? {

        EventLogger.getInstance().logDebug(TAG,"Single pass login invoked")

        val dependencies = AppManager.dependencies as DependencyComponent
        val sharedPrefsManager = dependencies.preferencesManager
        // The session is marked as single-pass before the request, so the flag is set even if the
        // login fails.
        sharedPrefsManager.isSinglePass = true

        // getAuthToken already throws on an error status, so the throw below covers only a success
        // with no body.
        val authToken = getAuthToken(httpClient,username, password)
        authToken.body()?.let {
            // The identity credentials are null, which is why fetchAuthInfo in this plugin never
            // refreshes.
            return AuthenticationInfo.from(it, null, 0)
        }
        throw AuthenticationException(authToken)
    }

    override fun logout(httpClient: OkHttpClient, authenticationInfo: AuthenticationInfo) {
        //do nothing
    }

    override fun fetchAuthInfo(httpClient: OkHttpClient, authenticationInfo: AuthenticationInfo): RefreshResult {
        return RefreshResult(NoTokenToRefresh(), null, null)
    }

    /**
     * Single-pass sessions hold no identity credentials to renew from, so this method and
     * fetchAuthInfo both return NoTokenToRefresh without a request.
     */
    override fun renewMobiTokensUsingIDAMInfo(client: OkHttpClient, idmCredentialInfo: IdmCredentialInfo, billingId: String): RefreshResult {
        return RefreshResult(NoTokenToRefresh(), null, null)
    }

    override fun getIdmAuthService(client: OkHttpClient): IdmAuthAPI {
        return IdmAuthApiProvider.provide(this, client)
    }

    override fun resetAuthAPI() {
        return IdmAuthApiProvider.reset(this)
    }

    override fun resetAuthApiInstance() {
        return IdmAuthApiProvider.reset(this)
    }

    /**
     * Always false, because this plugin has no mode check of its own.
     */
    fun isAuthModeChanged(): Boolean {
        return false
    }

    /**
     * Sends the username and password with the verified-identity scope and the operator_idam
     * credential source to the same endpoint that MobiIdmPlugin uses for its ext_assertion
     * exchange. Unlike MobiIdmPlugin's password grant, it sends no client id, secret or device id.
     * An error status throws AuthenticationException instead of being returned.
     */
    @Throws(AuthenticationException::class)
    private fun getAuthToken(httpClient: OkHttpClient, username: String?, password: String?): Response<Token> {
        val data = TokenRequestPostData()
        data.grant_type = GRANT_TYPE_PASSWORD
        data.username = username
        data.password = password
        data.scope = ROLE_VERIFIED_IDENTIFY
        data.ext_credential_source = OPERATOR_IDAM

        val service = IdmAuthApiProvider.provide(this, httpClient)
        EventLogger.getInstance().logInfo(TAG,"getting auth token for userid and password")
        val call = service.getAuthTokenFromIdmAuth("authentication", data)

        val callResponse = call.execute()

        if(MobiRestUtility.isErrorResponse(callResponse)) {
            EventLogger.getInstance().logError(TAG,"loginWithUsernamePassword getAccessToken() Reason:${callResponse.message()}")
            EventLogger.getInstance().logError(TAG,"loginWithUsernamePassword getAccessToken() Body :${callResponse.errorBody()}")
            throw AuthenticationException(callResponse)
        }

        return callResponse
    }
}
