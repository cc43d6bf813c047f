package com.symerex.client.connect.core.login.mobiidm

import android.os.Build
import com.symerex.client.auth.AuthController
import com.symerex.client.auth.AuthenticationException
import com.symerex.client.auth.NoTokenToRefresh
import com.symerex.client.auth.RefreshResult
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.rest.MobiRestUtility
import com.symerex.client.util.TimeUtils
import com.symerex.platform.identity.dto.Token
import okhttp3.OkHttpClient
import retrofit2.Response
import java.util.Locale

/**
 * Auto login plugin for the MOBI identity service.
 * IP logins call the IDM auth API directly.
 *
 * HSN logins build a device id from the model name and, when permitted, the serial number.
 *
 */
class AutoLoginAuthPlugin : MobiAuthPlugin {

    /**
     * Create the HSN device_id from the managed model name and the serial number.
     *
     */
    private fun createHsnAuthDeviceId(): String {
        val context = AppManager.getAppContext()

        val modelName = getManagedStbModel()

        // With no permission, or below API 26, the serial stays empty and the id ends with a bare
        // colon, for example "FRC1-MOBI:".
        var serialNum = ""
        // The serial number is only read when the privileged phone state permission is granted
        if (Build.VERSION.SDK_INT >= 26) {
            val permissionCheck = context.packageManager.checkPermission("android.permission.READ_PRIVILEGED_PHONE_STATE", context.packageName)
            // A result of 0 equals PackageManager.PERMISSION_GRANTED.
            if (permissionCheck == 0) {
                serialNum = Build.getSerial()
            }
        }

        return modelName + ":" + serialNum
    }

    /**
     * Create the token refresh request for HSN logins.
     */
    private fun createHsnTokenRefreshPostData(refreshToken: String): TokenRequestPostData {
        val result = TokenRequestPostData()
        result.refresh_token = refreshToken
        result.grant_type = "refresh_token"
        result.scope = "role_verified_identity"

        return result
    }

    /**
     * Create the token refresh request for IP logins, including the external credential.
     */
    private fun createIpTokenRefreshPostData(refreshToken: String, externalCred: String?): TokenRequestPostData {
        val result = TokenRequestPostData()
        result.refresh_token = refreshToken
        result.grant_type = "refresh_token"
        result.ext_credential = externalCred
        result.scope = "role_verified_identity"

        return result
    }



    @Throws(AuthenticationException::class)
    private fun getAuthTokenForAutoLogin(loginSource: AuthController.LoginSource, client: OkHttpClient): Response<Token> {
        val idmAuthApi = IdmAuthApiProvider.provide(this,client)
        EventLogger.getInstance().logInfo(TAG, "getting mobi access token for Auto Login")
        // DeviceId logins use the HSN device grant; every other source uses the IP endpoint.
        val response = if (loginSource == AuthController.LoginSource.DeviceId) getAuthTokenForHSNAutoLogin(idmAuthApi) else getAuthTokenForIPAutoLogin(idmAuthApi)
        // An error response is logged and turned into AuthenticationException, so callers only
        // ever receive a successful response.
        if (MobiRestUtility.isErrorResponse(response)) {
            EventLogger.getInstance().logError(TAG, "Failed to get access token for Auto Login Reason:" + response.message())
            EventLogger.getInstance().logError(TAG, "Failed to get access token for Auto Login Body :" + response.errorBody())
            throw AuthenticationException(response)
        }
        return response
    }

    private fun getAuthTokenForHSNAutoLogin(idmAuthApi: IdmAuthAPI): Response<Token> {
        val post_data = TokenRequestPostData()
        post_data.device_id = createHsnAuthDeviceId()
        // The signature is always sent as an empty string.
        post_data.device_signature = ""
        post_data.grant_type = "device_auth"
        post_data.scope = "role_verified_identity"

        return idmAuthApi.getHSNAutoLoginToken("authentication", post_data).execute()
    }

    private fun getAuthTokenForIPAutoLogin(idmAuthApi: IdmAuthAPI): Response<Token> {
        return idmAuthApi.getIPAutoLoginToken("authentication").execute()
    }

    /**
     * Known managed set-top-box models are reported as the generic FRC1 MOBI model.
     */
    private fun getManagedStbModel(): String {
        val model = Build.MODEL
        val lowerModel = model.lowercase(Locale.ROOT)
        // The check ignores case, so "mobi-buckeye" also maps to "FRC1-MOBI"; any other model is
        // reported as it is.
        return if (lowerModel == "MOBI-Buckeye".lowercase(Locale.ROOT)
            || lowerModel == "MOBI-SECTV".lowercase(Locale.ROOT)
            || lowerModel == "FRC1-SHENTEL".lowercase(Locale.ROOT)
        ) "FRC1-MOBI" else model
    }

    override fun getIdmAuthService(client: OkHttpClient): IdmAuthAPI {
        return IdmAuthApiProvider.provide(this,client)
    }

    override fun resetAuthApiInstance() {
        IdmAuthApiProvider.reset(this)
    }

    /**
     * Performs an IP based auto login.
     *
     * @return AuthenticationInfo built from the returned token
     */
    @Throws(AuthenticationException::class)
    fun autoLogin(httpClient: OkHttpClient): AuthenticationInfo {
        EventLogger.getInstance().logDebug(TAG, "Auto login invoked")

        // This entry point always uses the IP login source, and the info it creates is tagged with
        // source 1.
        val loginSource = AuthController.LoginSource.IPAddress

        val authResponse = getAuthTokenForAutoLogin(loginSource, httpClient)
        val body = authResponse.body()
        if (body != null) {
            return AuthenticationInfo.from(body, null, 1)
        }
        // A successful response with no body counts as an authentication failure.
        throw AuthenticationException(authResponse)
    }

    /**
     * Refreshes the auto login token with the refresh request that matches the login source
     * of the previous authentication.
     *
     * @param previousAuthenticationInfo
     * @param externalCredentials External credential sent with IP login refreshes
     *
     */
    @Throws(AuthenticationException::class)
    fun refreshAutoLoginToken(httpClient: OkHttpClient, previousAuthenticationInfo: AuthenticationInfo, externalCredentials: String?): RefreshResult {
        EventLogger.getInstance().logDebug(TAG, "Auto Login Refresh flow invoked")
        val idmAuthApi = IdmAuthApiProvider.provide(this,httpClient)


        // Source 1 is IP and sends the external credential, source 2 is HSN; any other value sends
        // an empty request.
        val post_data = when (previousAuthenticationInfo.loginSource) {
                1 -> createIpTokenRefreshPostData(previousAuthenticationInfo.authTokenResponse.refreshToken, externalCredentials)
                2 -> createHsnTokenRefreshPostData(previousAuthenticationInfo.authTokenResponse.refreshToken)
                else -> TokenRequestPostData()
            }

        val response = idmAuthApi.getAutoLoginRefreshToken("authentication", post_data).execute()
        // Taken just after the call returns and recorded with the refreshed token.
        val timestamp = TimeUtils.nowSecs()
        if (!response.isSuccessful) {
            throw AuthenticationException(response)
        }
        // update authentication info
        val body = response.body()

        if (body != null) {
            return AuthenticationInfo.from(body, null, previousAuthenticationInfo.loginSource).let {
                // An invalid token becomes NoTokenToRefresh rather than an exception.
                if (it.isValid) RefreshResult(null, it, timestamp) else RefreshResult(NoTokenToRefresh(), null, null)
            }
        } else {
            EventLogger.getInstance().logError(TAG, "fetching autoLogin refresh token failed, returning no token")
            throw AuthenticationException(response)
        }
    }

    companion object {
        private const val TAG = "AutoLoginAuthPlugin"
    }

}
