/*
 * Exposes AutoLoginService by forwarding both calls to a private AutoLoginAuthPlugin that each
 * instance creates for itself. Neither call adds handling of its own, so an
 * AuthenticationException from the plugin reaches the caller unchanged. The class is open, so
 * subclasses can override either call.
 */
package com.symerex.client.connect.core.login.mobiidm

import com.symerex.client.auth.AuthenticationException
import com.symerex.client.auth.AutoLoginService
import com.symerex.client.auth.RefreshResult
import com.symerex.client.auth.data.AuthenticationInfo
import okhttp3.OkHttpClient

/**
 * Auto login service that delegates to [AutoLoginAuthPlugin].
 */
open class MobiAutoLoginIdmPlugin : AutoLoginService {
    private val autoLoginAuthPlugin = AutoLoginAuthPlugin()

    @Throws(AuthenticationException::class)
    override fun autoLogin(client: OkHttpClient) = autoLoginAuthPlugin.autoLogin(client)

    @Throws(AuthenticationException::class)
    override fun refreshAutoLoginToken(client: OkHttpClient, previousAuthenticationInfo: AuthenticationInfo, externalCredentials: String?): RefreshResult {
        return autoLoginAuthPlugin.refreshAutoLoginToken(client, previousAuthenticationInfo, externalCredentials)
    }
}
